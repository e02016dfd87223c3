/*
 * Serializable wrapper around a list of payment type strings; the list is null until
 * setPaymentType is called.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class MembercardTypes implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> paymentType;

	public List<String> getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(List<String> paymentType) {
		this.paymentType = paymentType;
	}
}
