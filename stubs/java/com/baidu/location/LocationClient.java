// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: it finds no location by
// itself; only a location a test set with setLocationForTest (until clearLocationForTest) is
// reported, on the main thread, at start and then every scan span until stop.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation testLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int scanSpan;
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			if (!started || testLocation == null) {
				return;
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(testLocation);
			}
			if (started && scanSpan >= 1000) {
				handler.postDelayed(this, scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public static void setLocationForTest(double latitude, double longitude, String city, String addrStr) {
		testLocation = new BDLocation(latitude, longitude, city, addrStr);
	}

	public static void clearLocationForTest() {
		testLocation = null;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}
}
