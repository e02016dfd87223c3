/*
 * Declares one no-argument callback, refreshFavouriteCinema, for implementers to handle.
 */
package com.quanonix.ticket.interfacer;

public interface RefreshFavouriteCinema {
	public void refreshFavouriteCinema();
}
