// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.PlanNode.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode();
	}

	public static PlanNode withCityNameAndPlaceName(String city, String placeName) {
		return new PlanNode();
	}
}
