/*
 * Holds one performance notice: index, title, content, creation time and a thumbnail URL, plus
 * result and message strings, in a serializable bean with no other logic.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

//演出消息
public class TheatreInfo implements Serializable{

	private static final long serialVersionUID = 3390230325935184927L;
	private String result;
	private String message;
	private String index;
	private String title;
	private String content;
	private String createAt;
	private String thumUrl;
	

	public void setResult(String result){
		this.result = result;
	}

	/**
	 * result, message and thumUrl are returned as stored and may be null, while the index, title,
	 * content and createAt getters substitute the empty string for null.
	 */
	public String getResult(){
		return result;
	}

	public void setMessage(String message){
		this.message = message;
	}

	public String getMessage(){
		return message;
	}
	public void setIndex(String index){
		this.index = index;
	}

	public String getIndex(){
		return null == index ? "" : index;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return null == title ? "" : title;
	}

	public void setContent(String content){
		this.content = content;
	}

	public String getContent(){
		return null == content ? "" : content;
	}
	
	public void setCreateAt(String createAt){
		this.createAt = createAt;
	}

	public String getCreateAt(){
		return null == createAt ? "" : createAt;
	}
	
	public void setThumUrl(String thumUrl){
		this.thumUrl = thumUrl;
	}
	
	/**
	 * Code that loads an image from this value must handle null itself, since no empty-string
	 * substitution happens here.
	 */
	public String getThumUrl(){
		return thumUrl;
	}
	
}
