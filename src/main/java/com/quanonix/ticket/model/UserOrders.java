package com.quanonix.ticket.model;

import java.util.List;

/**
 * Message subclass carrying a list of UserOrder records; the list reference is stored and returned
 * as is.
 */
public class UserOrders extends Message {

	private List<UserOrder> userOrderList;

	public List<UserOrder> getUserOrderList() {
		return userOrderList;
	}

	public void setUserOrderList(List<UserOrder> userOrderList) {
		this.userOrderList = userOrderList;
	}
}
