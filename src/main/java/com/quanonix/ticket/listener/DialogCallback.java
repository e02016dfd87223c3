package com.quanonix.ticket.listener;

import android.content.DialogInterface;

/**
 * Callback for the buttons of a dialog.
 */
public interface DialogCallback {
	/**
	 * which is the dialog button identifier passed by Android.
	 */
	public void Positive(DialogInterface dialog, int which);
	public void Negative(DialogInterface dialog, int which);
}
