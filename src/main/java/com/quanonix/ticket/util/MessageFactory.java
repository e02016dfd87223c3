/*
 * Singleton that hands out pooled android.os.Message objects with what and obj set but no target
 * Handler, so each one must be sent through a Handler.
 */
package com.quanonix.ticket.util;

import android.os.Message;

public class MessageFactory {

	private static final MessageFactory INSTANCE = new MessageFactory();

	private MessageFactory() {
	}

	public static MessageFactory getInstance() {
		return INSTANCE;
	}

	public Message create(int what, Object obj) {
		return Message.obtain(null, what, obj);
	}
}
