// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.route.DrivingRoutePlanOption.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	public DrivingRoutePlanOption from(PlanNode from) {
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		return this;
	}
}
