/*
 * Holds one theatre's details plus a result and a message string. Every getter maps a null field
 * to the empty string, so callers can display values without null checks, but they cannot tell an
 * unset field from one set to an empty string. The class implements Serializable without declaring
 * serialVersionUID, so the runtime derives one from the class shape, and many changes to the class
 * alter it.
 */
package com.quanonix.ticket.model;

//剧场详情
public class Theatre implements java.io.Serializable{
	private String result;
	private String message;
	private String name;
	private String city;
	private String tel;
	private String address;
	private String traffic;
	private String introduction;
	private String logoUrl;
	
	public void setResult(String result){
		this.result = result;
	}
	
	public String getResult(){
		return null == result ? "" : result;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public String getMessage(){
		return null == message ? "" : message;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return null == name ? "" : name;
	}
	
	public void setCity(String city){
		this.city = city;
	}
	
	public String getCity(){
		return null == city ? "" : city;
	}
	
	public void setTel(String tel){
		this.tel = tel;
	}
	
	public String getTel(){
		return null == tel ? "" : tel;
	}
	
	public void setAddress(String address){
		this.address = address;
	}
	
	public String getAddress(){
		return null == address ? "" : address;
	}
	
	public void setTraffic(String traffic){
		this.traffic = traffic;
	}
	
	public String getTraffic(){
		return null == traffic ? "" : traffic;
	}
	
	public void setIntroduction(String introduction){
		this.introduction = introduction;
	}
	
	public String getIntroduction(){
		return null == introduction ? "" : introduction;
	}
	
	public void setLogoUrl(String logo){
		this.logoUrl = logo;
	}
	
	public String getLogoUrl(){
		return null == logoUrl ? "" : logoUrl;
	}
}
