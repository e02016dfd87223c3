/*
 * Builds a PayMessage for a film ticket under the fixed label 电影票.
 */
package com.quanonix.ticket.model;

import android.app.Activity;

public class TicketPayMessage extends PayMessage {
	public TicketPayMessage(Activity activity, String price, String seat) {
		super("电影票", price, seat, activity);
	}

}
