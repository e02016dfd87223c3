/*
 * Stores a random UUID in private shared preferences the first time syncContext runs; later calls
 * find the key and leave the stored value unchanged.
 */
package com.quanonix.ticket.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识：首次同步时生成并保存
 */
public class OpenUDID {

	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	public static void syncContext(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!prefs.contains(PREF_KEY)) {
			prefs.edit().putString(PREF_KEY, UUID.randomUUID().toString()).commit();
		}
	}
}
