/*
 * Runs once at process start to prepare app-wide state. It records the application context,
 * resolves the per-cinema feature and creates the ticket table. It then starts the map and
 * location SDKs, begins loading the default config in the background, makes sure the notification
 * service runs and initializes push messaging. The config load finishes after onCreate returns, so
 * SessionManager.appConfig is set later than everything else here.
 */
package com.quanonix.ticket.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppEnum;
import com.quanonix.ticket.model.Config;
import com.quanonix.ticket.persistence.DatabaseService;
import com.quanonix.ticket.service.ConfigService;
import com.quanonix.ticket.service.LocationService;
import com.quanonix.ticket.service.NoticationService;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.List;

public class BaseApplication extends Application {

	/**
	 * Holds the application context from onCreate onward; it is null before that, and the
	 * background config load reads it.
	 */
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();
		// Must run before anything reads AppConfig.appFeature, since it picks the per-cinema
		// feature from the package name.
		initAppFeature();

		//create table
		DatabaseService db = DatabaseService.getInstance(context);
		db.createTableTicket();

		// 初始化地图
		SDKInitializer.initialize(context);
		
		//初始化定位
		LocationService locationService = new LocationService(context);
		locationService.start();// 定位SDK
		
		//Config
		initAppConfig();
		
		//Service
		checkService();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	private void checkService(){
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);  
        boolean isServiceRunning = false;  
        // Integer.MAX_VALUE asks for every running service, so no list cap can hide the
        // notification service from the scan.
        List<RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);  
        for(RunningServiceInfo service:runningServices){  
            if(NoticationService.class.getName().equals(service.service.getClassName())){  
                isServiceRunning = true;  
            }  
        }  
        if(!isServiceRunning){  
        	// Started only when the scan found no running service with this class name.
        	context.startService(new Intent(context, NoticationService.class));
        }
	}
	
	private void initAppFeature() {
		// Fallback used when the package lookup fails; AppEnum maps it to the generic feature.
		String pkgName = "com.quanonix.ticket.generic";
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			pkgName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		AppConfig.appFeature = AppEnum.getAppFeature(pkgName);
	}

	private void initAppConfig() {
		new AsyncTaskEx<Void, Void, Config>(this, false) {

			@Override
			protected Config doInBackground(Void... args) throws Exception {
				return ConfigService.getInstance().getDefaultConfig(BaseApplication.context);
			}

			@Override
			protected void onPostExecute(Config config) {
				// Runs after the background load and replaces whatever config the session held;
				// until then, readers see the earlier value.
				SessionManager.appConfig = config;
			}

		}.execute();
	}
}
