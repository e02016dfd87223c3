/*
 * Forwards the whole text of an edit field to a callback after every change, ignoring the before
 * and during notifications.
 */
package com.quanonix.ticket.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容变化后把新内容交给回调
 */
public class EditTextWatcher implements TextWatcher {

	public interface EditTextCallback {
		void modify(String text);
	}

	private EditTextCallback callback;

	public EditTextWatcher(EditTextCallback callback) {
		this.callback = callback;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The callback must be non-null; it gets a String copy of the text rather than the live
		// Editable.
		callback.modify(s.toString());
	}
}
