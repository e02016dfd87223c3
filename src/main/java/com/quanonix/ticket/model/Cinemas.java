/*
 * Adds a list of Cinema entries to the result and message fields that Message provides.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Cinemas extends Message {

	private List<Cinema> cinemas;

	public List<Cinema> getCinemas() {
		return cinemas;
	}

	public void setCinemas(List<Cinema> cinemas) {
		this.cinemas = cinemas;
	}
}
