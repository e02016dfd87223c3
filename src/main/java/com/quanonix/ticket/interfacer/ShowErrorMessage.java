/*
 * Declares callbacks to cancel an operation or show a message, with a NormalDialogCallback for the
 * dialog's buttons.
 */
package com.quanonix.ticket.interfacer;

import com.quanonix.ticket.listener.NormalDialogCallback;

public interface ShowErrorMessage {
	public void cancelOpeartion();
	public void showMessageDialog(String message, NormalDialogCallback callBack);
}
