/*
 * On every start command this service syncs OpenUDID with its context, queries the database for
 * notification tickets and schedules three alarms that broadcast a film reminder. onBind returns
 * null, so it cannot be bound.
 */
package com.quanonix.ticket.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.util.OpenUDID;

/**
 * 
 * 出票通知service
 * 
 */
public class NoticationService extends Service{
	private Context context = this;
	
	private String FILM_TICKET_NOTICATIONSERVICE = "film_ticket_notication";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//这个方法每次start时都会自动调用，onCreate只在第一次启动时调用
		OpenUDID.syncContext(this);
		outLineTicketNoticationRun();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void outLineTicketNoticationRun(){
		DatabaseService dataService = DatabaseService.getInstance(this);
		dataService.searchNoticationTicket();
		
		//设置三个立即触发的通知闹钟广播
		int size = 3;
		// Request codes 0, 1 and 2 keep the three PendingIntents distinct despite their identical
		// action. With FLAG_UPDATE_CURRENT, a later start updates these same three.
		for(int i=0;i<size;i++){
			Intent intent = new Intent(FILM_TICKET_NOTICATIONSERVICE);
			intent.putExtra("contentTile", AppConfig.appFeature.getName());
			intent.putExtra("contentText", "test将在30分钟后上映！");
			intent.putExtra("tickerText", "您观看的《test》在test于30分钟后上映，请及时到达观看！");
			PendingIntent pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT) ;
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
			// RTC_WAKEUP with the current time makes each alarm due at once, waking the device if
			// it is asleep.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
		}
	}
}
