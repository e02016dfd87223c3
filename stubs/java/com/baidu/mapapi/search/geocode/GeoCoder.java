// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder: every geocode and
// reverse geocode answers its listener with no result, later on the main thread as the SDK does.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetGeoCodeResult(new GeoCodeResult());
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
			}
		});
	}
}
