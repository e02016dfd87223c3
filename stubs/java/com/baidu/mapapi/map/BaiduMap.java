// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps the overlays, the map status
// and the marker listener, and draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatusUpdate mapStatus;
	private OnMarkerClickListener markerClickListener;

	BaiduMap() {
	}

	public void clear() {
		overlays.clear();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public interface OnMarkerClickListener {
	}
}
