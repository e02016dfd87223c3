// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCodeOption.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		return this;
	}
}
