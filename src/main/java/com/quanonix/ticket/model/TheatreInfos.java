/*
 * Wraps a page of TheatreInfo entries with result, message, total count and current count strings;
 * the scalar getters turn null into the empty string.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class TheatreInfos {

	private String result;
	private String message;
	private String totalCount;
	private String currentCount;
	private List<TheatreInfo> theatreInfoList;
	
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
	public void setTotalCount(String totalCount){
		this.totalCount = totalCount;
	}

	public String getTotalCount(){
		return null == totalCount ? "" : totalCount;
	}

	public void setCurrentCount(String currentCount){
		this.currentCount = currentCount;
	}

	public String getCurrentCount(){
		return null == currentCount ? "" : currentCount;
	}

	/**
	 * The accessors are named theatreInfos while the field is theatreInfoList. The getter returns
	 * the stored list itself, or null if it was never set, without the empty fallback that the
	 * string getters use.
	 */
	public void setTheatreInfos(List<TheatreInfo>theatreInfoList){
		this.theatreInfoList = theatreInfoList;
	}

	public List<TheatreInfo> getTheatreInfos(){
		return theatreInfoList;
	}

}
