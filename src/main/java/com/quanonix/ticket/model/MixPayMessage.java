/*
 * Builds payment text for a combined ticket and goods order; this constructor takes the Activity
 * first.
 */
package com.quanonix.ticket.model;

import android.app.Activity;

public class MixPayMessage extends PayMessage
{
	public MixPayMessage(Activity activity, String feature, String cinemaName)
	{
		super("电影票与卖品", feature, cinemaName, activity);
	}
}
