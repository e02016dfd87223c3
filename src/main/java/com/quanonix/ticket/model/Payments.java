/*
 * Serializable wrapper around a Payment list; PosOrder holds its payments as a bare list instead
 * of this type.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class Payments implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Payment> listPayment;

	public List<Payment> getListPayment() {
		return listPayment;
	}

	public void setListPayment(List<Payment> listPayment) {
		this.listPayment = listPayment;
	}
}
