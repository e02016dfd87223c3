/*
 * Declares one callback that receives the current view as an int.
 */
package com.quanonix.ticket.listener;

public interface OnViewChangeListener {
	public void OnViewChange(int currentview);
}
