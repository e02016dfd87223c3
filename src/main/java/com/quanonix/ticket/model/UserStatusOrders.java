package com.quanonix.ticket.model;

import java.util.List;

/**
 * Holds only a list of Goodsholder entries, stored and returned by reference; unlike its siblings
 * it does not extend Message.
 */
public class UserStatusOrders {

	private List<Goodsholder> listGoodsholder;

	public List<Goodsholder> getListGoodsholder() {
		return listGoodsholder;
	}

	public void setListGoodsholder(List<Goodsholder> listGoodsholder) {
		this.listGoodsholder = listGoodsholder;
	}
}
