package com.quanonix.ticket.listener;

/**
 * Callback for the buttons of a dialog.
 **/
public interface NormalDialogCallback {
	/**
	 * Called when the positive button is pressed.
	 **/
	public void Positive();
	/**
	 * Called when the negative button is pressed.
	 **/
	public void Negative();
}
