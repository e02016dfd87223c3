/*
 * Order data that names the phone user and the cinema. It holds GoodOrder lines, each an id and a
 * quantity, and the Payment entries used to pay.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class PosOrder {

	private String phoneUserName;
	private String cinemaLinkId;
	private String cinemaId;
	/**
	 * goods and payments are independent lists, and no code here relates the payment amounts to
	 * the goods.
	 */
	private List<GoodOrder> goods;
	private List<Payment> payments;

	public String getPhoneUserName() {
		return phoneUserName;
	}

	public void setPhoneUserName(String phoneUserName) {
		this.phoneUserName = phoneUserName;
	}

	public String getCinemaLinkId() {
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId) {
		this.cinemaLinkId = cinemaLinkId;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public List<GoodOrder> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodOrder> goods) {
		this.goods = goods;
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public void setPayments(List<Payment> payments) {
		this.payments = payments;
	}
}
