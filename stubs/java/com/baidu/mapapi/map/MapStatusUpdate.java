// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: the new map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng center;

	MapStatusUpdate(LatLng center) {
		this.center = center;
	}
}
