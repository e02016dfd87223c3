/*
 * Message subclass carrying a list of Auther entries; the list stays null until set.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class AutherObject extends Message {

	private static final long serialVersionUID = 1L;

	private List<Auther> listAuther;

	public List<Auther> getListAuther() {
		return listAuther;
	}

	public void setListAuther(List<Auther> listAuther) {
		this.listAuther = listAuther;
	}
}
