/*
 * Plain bean carrying three string fields, index, title and state, each with a getter and setter;
 * nothing is parsed or checked on set.
 */
package com.quanonix.ticket.model;

public class SingleMessage {

	private String index;
	private String title;
	private String state;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
