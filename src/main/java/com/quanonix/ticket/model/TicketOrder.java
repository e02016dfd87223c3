/*
 * Plain bean describing one ticket order: order and phone details, the show, section, seats and
 * tickets, plus a list of Payment entries. Every value except the payment list is a string, so no
 * conversion or validation happens here.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class TicketOrder {

	private String orderNo;
	private String phoneNo;
	private String phoneUserName;
	/**
	 * seats, showId, tickets and sectionId are all text, so counts and identifiers are neither
	 * checked nor converted here.
	 */
	private String seats;
	private String showId;
	private String tickets;
	private String sectionId;
	/**
	 * Null until setPayments is called; the getter returns that same list object, so edits made
	 * through it change this order.
	 */
	private List<Payment> payments;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPhoneUserName() {
		return phoneUserName;
	}

	public void setPhoneUserName(String phoneUserName) {
		this.phoneUserName = phoneUserName;
	}

	public String getSeats() {
		return seats;
	}

	public void setSeats(String seats) {
		this.seats = seats;
	}

	public String getShowId() {
		return showId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public String getTickets() {
		return tickets;
	}

	public void setTickets(String tickets) {
		this.tickets = tickets;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public void setPayments(List<Payment> payments) {
		this.payments = payments;
	}
}
