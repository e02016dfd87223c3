/*
 * Serializable payment line with id, type, amount, identify and authorization strings, each stored
 * and returned unchanged.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Payment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	/**
	 * Kept as text, so "12.50" and "12.5" are different strings even though they are equal
	 * amounts; compare them only after parsing.
	 */
	private String amount;
	private String identify;
	private String authorization;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}
}
