/*
 * Builds the payment title and body for a member card top-up by passing a fixed title to
 * PayMessage.
 */
package com.quanonix.ticket.model;

import android.app.Activity;

public class MemberCardRechargePayMessage extends PayMessage
{
	public MemberCardRechargePayMessage(String feature, String cinemaName, Activity activity)
	{
		super("会员卡充值", feature, cinemaName, activity);
	}
}
