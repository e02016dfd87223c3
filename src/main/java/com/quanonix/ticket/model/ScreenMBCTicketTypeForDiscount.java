/*
 * Serializable pairing of one screen string with a list of date strings. Neither is parsed, so the
 * dates stay in whatever text format was set.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class ScreenMBCTicketTypeForDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String screen;
	private List<String> date;

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public List<String> getDate() {
		return date;
	}

	public void setDate(List<String> date) {
		this.date = date;
	}
}
