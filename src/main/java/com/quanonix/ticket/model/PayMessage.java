/*
 * Builds the title and body for a payment. The title is the cinema name followed by the given
 * title. The body joins the cinema name, fixed text, the app version read through the Activity,
 * and the feature.
 */
package com.quanonix.ticket.model;

import android.app.Activity;

import com.quanonix.ticket.util.AndroidUtil;

public class PayMessage
{
	private String title;

	private String body;

	public PayMessage(String title, String feature, String cinemaName, Activity activity)
	{
		String version = AndroidUtil.getAppVersion(activity);
		this.title = cinemaName + title;
		this.body = cinemaName + "电影票(android V" + " " + version + " " + feature + "版本)";
	}

	public String getTitle()
	{
		return this.title;
	}

	public String getBody()
	{
		return this.body;
	}
}
