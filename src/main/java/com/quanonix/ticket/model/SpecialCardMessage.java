/*
 * Message subclass that adds one list of SpecialCard entries; the setter stores the caller's list
 * reference as given.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class SpecialCardMessage extends Message {

	private List<SpecialCard> specialcards;

	public List<SpecialCard> getSpecialcards() {
		return specialcards;
	}

	public void setSpecialcards(List<SpecialCard> specialcards) {
		this.specialcards = specialcards;
	}
}
