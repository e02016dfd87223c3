/*
 * Obtains the device position through the Baidu location client and stores it in the session. The
 * constructor creates the client, registers the inner listener and applies options, and start()
 * then begins requests every 3000 ms. A callback with latitude, longitude, city and address
 * present builds a LocationObject, saves it via SessionManager and stops the client, so requests
 * repeat only until one complete fix arrives.
 */
package com.quanonix.ticket.service;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.LocationObject;
import com.quanonix.ticket.util.AndroidUtil;

public class LocationService {

	/**
	 * Shared with the listener, which stops the client after a complete fix.
	 */
	private LocationClient mLocationClient = null;
	
	public LocationService(Context context){
		mLocationClient = new LocationClient(context); //声明LocationClient类
	    mLocationClient.registerLocationListener(new LocationListenner()); //注册监听函数
	    // Options are applied in the constructor, before start() can be called.
	    this.setLocationOption();
	}

	public void start(){
	    mLocationClient.start();
	}
	
	
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);				//打开gps
		option.setCoorType("bd09ll");		//设置坐标类型
		option.setServiceName("com.baidu.location.service_v6.3"); // 设置定位服务的包名 
		option.setAddrType("all");			//返回的定位结果包含地址信息
		// Repeat interval; requests keep coming until the listener stops the client.
		option.setScanSpan(3000);			//设置发起定位请求的间隔时间为3000ms
		option.setPriority(LocationClientOption.NetWorkFirst); //设置定位优先级
		option.disableCache(true);			//禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	/**
	 * Inner, non-static class so that the callback can reach mLocationClient.
	 */
	public class LocationListenner  implements BDLocationListener {
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	    	//Receive Location  
	    	if (location == null) return;  
	        Double lat, lng;
	        String cityName;
	        String addrStr;
	        
	        lat = location.getLatitude();
	        lng = location.getLongitude();
	        cityName = location.getCity();
	        addrStr = location.getAddrStr();
	        // A fix lacking a city or an address is ignored, and the client keeps polling. The
	        // city name passes through AndroidUtil.getCityString before it is stored.
	        if(lat != null && lng != null && cityName != null && addrStr != null){
	        	LocationObject userLocation = new LocationObject(AndroidUtil.getCityString(cityName),lat, lng,addrStr);
	        	SessionManager.setUserLocation(userLocation);
		        Log.i("定位成功：", SessionManager.getUserLocation().getCityName());
		        // stop is called only on a client that is still running.
		        if( mLocationClient != null && mLocationClient.isStarted()){
		        	mLocationClient.stop();
		        }
	        }
	    }
	    
		/**
		 * POI callbacks are accepted and ignored.
		 */
		public void onReceivePoi(BDLocation arg0) {
		}  
	} 
}
