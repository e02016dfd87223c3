/*
 * Pairs a goods id with an int quantity, which defaults to 0 and accepts negative values
 * unchecked.
 */
package com.quanonix.ticket.model;

public class GoodOrder {

	private String id;
	private int quantity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
