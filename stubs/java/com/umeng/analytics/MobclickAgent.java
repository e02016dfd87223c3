// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: every call has no effect.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onEventBegin(Context context, String eventId, String label) {
	}

	public static void onEventEnd(Context context, String eventId, String label) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}
}
