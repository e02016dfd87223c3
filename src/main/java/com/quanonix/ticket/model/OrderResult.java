/*
 * Message subclass that groups booking and confirmation ids, balance and two marking figures as
 * strings, the OrderSeat list, and a GoodsHoldDetail that stays null unless set.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class OrderResult extends Message {

	private static final long serialVersionUID = 1L;

	private String bookingId;
	private String confirmationId;
	/**
	 * balance, cumulationMarking and tradeMarking match the same-named MemberCardInfo fields in
	 * name and String type, but nothing here copies values between the two classes.
	 */
	private String balance;
	private String cumulationMarking;
	private String tradeMarking;
	private List<OrderSeat> orderSeats;
	/**
	 * GoodsHoldDetail is itself a Message, so this nested object has its own result and message
	 * fields, separate from this one's.
	 */
	private GoodsHoldDetail holdDetail;

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getConfirmationId() {
		return confirmationId;
	}

	public void setConfirmationId(String confirmationId) {
		this.confirmationId = confirmationId;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCumulationMarking() {
		return cumulationMarking;
	}

	public void setCumulationMarking(String cumulationMarking) {
		this.cumulationMarking = cumulationMarking;
	}

	public String getTradeMarking() {
		return tradeMarking;
	}

	public void setTradeMarking(String tradeMarking) {
		this.tradeMarking = tradeMarking;
	}

	public List<OrderSeat> getOrderSeats() {
		return orderSeats;
	}

	public void setOrderSeats(List<OrderSeat> orderSeats) {
		this.orderSeats = orderSeats;
	}

	public GoodsHoldDetail getHoldDetail() {
		return holdDetail;
	}

	public void setHoldDetail(GoodsHoldDetail holdDetail) {
		this.holdDetail = holdDetail;
	}
}
