// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder: every geocode and
// reverse geocode answers its listener with no result.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		if (listener != null) {
			listener.onGetGeoCodeResult(new GeoCodeResult());
		}
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		if (listener != null) {
			listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
		}
	}
}
