/*
 * Extends Message with a list of FavourableTerm entries; the list is null until setFavourableTerms
 * is called.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class FavourableTerms extends Message {

	private List<FavourableTerm> favourableTerms;

	public List<FavourableTerm> getFavourableTerms() {
		return favourableTerms;
	}

	public void setFavourableTerms(List<FavourableTerm> favourableTerms) {
		this.favourableTerms = favourableTerms;
	}
}
