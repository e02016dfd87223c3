/*
 * Serializable pair of type and fee, both kept as strings, so whoever reads fee must parse any
 * amount.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class TicketFee implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String fee;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}
}
