/*
 * Passes a fixed label as PayMessage's first argument and forwards the other three unchanged.
 */
package com.quanonix.ticket.model;

import android.app.Activity;

public class MemberCardApplyPayMessage extends PayMessage
{

	public MemberCardApplyPayMessage(String feature, String cinemaName, Activity activity)
	{
		super("会员卡申请", feature, cinemaName, activity);
	}
}
