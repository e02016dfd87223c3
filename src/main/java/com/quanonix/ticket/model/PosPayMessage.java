/*
 * Builds payment text for a goods-only order, using PayMessage for the title and body.
 */
package com.quanonix.ticket.model;

import android.app.Activity;

public class PosPayMessage extends PayMessage
{
	public PosPayMessage(String feature, String cinemaName, Activity activity)
	{
		super("卖品", feature, cinemaName, activity);
	}
}
