package com.quanonix.ticket.model;

import java.util.List;

/**
 * Pairs an outDate string with a list of UserOrder records; like UserStatusOrders it is not a
 * Message subclass and does no checking.
 */
public class UserTicketStatusOrders {

	private String outDate;
	private List<UserOrder> userOrderList;

	public String getOutDate() {
		return outDate;
	}

	public void setOutDate(String outDate) {
		this.outDate = outDate;
	}

	public List<UserOrder> getUserOrderList() {
		return userOrderList;
	}

	public void setUserOrderList(List<UserOrder> userOrderList) {
		this.userOrderList = userOrderList;
	}
}
