/*
 * Caches the seat-tips preference in one process-wide instance, which reads it from
 * SharedPreferencesService once on first use and writes every change back at once. The activity
 * from that first call is kept and used for every later save.
 */
package com.quanonix.ticket.common;

import android.app.Activity;

import com.quanonix.ticket.persistence.SharedPreferencesService;

public class SettingInfo {
	private static SettingInfo instance = null;
	private Activity activity = null;
	
	private boolean seatTipsSetting = true;
	
	public static SettingInfo getInstance(Activity activity) {
		if(instance == null) {
			instance = new SettingInfo(activity);
		}
		return instance;
	}
	
	private SettingInfo(Activity activity) {
		this.activity = activity;
		initAllData();
	}
	
	private void initAllData() {
		seatTipsSetting = SharedPreferencesService.getSeatTipsSetting(activity);
	}
	
	public boolean getSeatTips() {
		return seatTipsSetting;
	}
	
	public void setSeatTips(boolean seatTips) {
		seatTipsSetting = seatTips;
		SharedPreferencesService.saveSeatTipsSetting(activity, seatTipsSetting);
	}
}
