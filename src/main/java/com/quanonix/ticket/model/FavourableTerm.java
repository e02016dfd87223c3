/*
 * Serializable description of one term, with id, name, type, ticket limit and discount as strings,
 * plus the BookingType entries it keeps under payments.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class FavourableTerm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	/**
	 * This is a string, not a number, so a caller must parse it before comparing it with a ticket
	 * count. It is null until set.
	 */
	private String maxTickets;
	private String discount;
	/**
	 * The setter keeps the list reference it is given, and the getter returns that same list, so
	 * changes made through either one show here.
	 */
	private List<BookingType> payments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMaxTickets() {
		return maxTickets;
	}

	public void setMaxTickets(String maxTickets) {
		this.maxTickets = maxTickets;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public List<BookingType> getPayments() {
		return payments;
	}

	public void setPayments(List<BookingType> payments) {
		this.payments = payments;
	}
}
