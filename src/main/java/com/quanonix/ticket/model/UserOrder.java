/*
 * Serializable record of one order: the cinema and film, the show date and time, the ticket count,
 * the money fields and the refund state. Every value, including counts, amounts and dates, is a
 * string, so no parsing, rounding or range check happens here. Instances are the elements of the
 * UserOrders and UserTicketStatusOrders lists.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class UserOrder implements Serializable {

	/**
	 * Java serialization rejects a stream whose stored UID differs, so changing this value makes
	 * previously serialized orders unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String confirmationId;
	private String cinemaId;
	private String cinemaLinkId;
	private String cinemaName;
	private String filmId;
	private String filmName;
	private String showDate;
	private String showTime;
	/**
	 * ticketCount and priceTotal are text: a caller that sums or compares them must parse them
	 * first, because string order puts "10" before "9".
	 */
	private String ticketCount;
	private String priceTotal;
	private String fee;
	private String amt;
	/**
	 * balanceBefore and balanceAfter are independent strings; nothing here keeps them consistent
	 * with amt.
	 */
	private String balanceBefore;
	private String balanceAfter;
	/**
	 * amtRefund and markingRefund are set separately from amt and marking; no field here is
	 * derived from another.
	 */
	private String amtRefund;
	private String marking;
	private String markingRefund;
	/**
	 * refundFlg is an uninterpreted string; whoever sets and reads it decides which values are
	 * accepted.
	 */
	private String refundFlg;

	public String getConfirmationId() {
		return confirmationId;
	}

	public void setConfirmationId(String confirmationId) {
		this.confirmationId = confirmationId;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaLinkId() {
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId) {
		this.cinemaLinkId = cinemaLinkId;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getFilmId() {
		return filmId;
	}

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getTicketCount() {
		return ticketCount;
	}

	public void setTicketCount(String ticketCount) {
		this.ticketCount = ticketCount;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public void setPriceTotal(String priceTotal) {
		this.priceTotal = priceTotal;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getBalanceBefore() {
		return balanceBefore;
	}

	public void setBalanceBefore(String balanceBefore) {
		this.balanceBefore = balanceBefore;
	}

	public String getBalanceAfter() {
		return balanceAfter;
	}

	public void setBalanceAfter(String balanceAfter) {
		this.balanceAfter = balanceAfter;
	}

	public String getAmtRefund() {
		return amtRefund;
	}

	public void setAmtRefund(String amtRefund) {
		this.amtRefund = amtRefund;
	}

	public String getMarking() {
		return marking;
	}

	public void setMarking(String marking) {
		this.marking = marking;
	}

	public String getMarkingRefund() {
		return markingRefund;
	}

	public void setMarkingRefund(String markingRefund) {
		this.markingRefund = markingRefund;
	}

	public String getRefundFlg() {
		return refundFlg;
	}

	public void setRefundFlg(String refundFlg) {
		this.refundFlg = refundFlg;
	}
}
