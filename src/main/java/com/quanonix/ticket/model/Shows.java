/*
 * Serializable wrapper around a Show list, which is null until setShows is called.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class Shows implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Show> shows;

	public List<Show> getShows() {
		return shows;
	}

	public void setShows(List<Show> shows) {
		this.shows = shows;
	}
}
