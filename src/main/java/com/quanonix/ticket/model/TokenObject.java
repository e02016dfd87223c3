/*
 * Holds a token string with its startDate and endDate, the dates kept as unparsed strings in
 * whatever format the producer uses.
 */
package com.quanonix.ticket.model;

public class TokenObject {

	private String token;
	private String startDate;
	private String endDate;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
