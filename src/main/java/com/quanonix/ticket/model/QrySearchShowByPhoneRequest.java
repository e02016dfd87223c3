/*
 * Holds two strings under the one-letter names S and L, each with a plain getter and setter.
 */
package com.quanonix.ticket.model;

public class QrySearchShowByPhoneRequest {

	private String S;
	private String L;

	public String getS() {
		return S;
	}

	public void setS(String S) {
		this.S = S;
	}

	public String getL() {
		return L;
	}

	public void setL(String L) {
		this.L = L;
	}
}
