/*
 * Location with city name, city pinyin, latitude, longitude and address.
 */
package com.quanonix.ticket.model;

public class LocationObject {

	private String cityName;
	private String cityPinyin;
	/**
	 * These boxed Doubles may be null, as they are after the no-argument constructor, and unboxing
	 * a null throws.
	 */
	private Double locationLat;
	private Double locationLon;
	private String address;

	public LocationObject() {
	}

	/**
	 * Sets every field except cityPinyin, which stays null until setCityPinyin is called.
	 * Latitude, longitude and address have no setters, so only this constructor fills them.
	 */
	public LocationObject(String cityName, Double locationLat, Double locationLon, String address) {
		this.cityName = cityName;
		this.locationLat = locationLat;
		this.locationLon = locationLon;
		this.address = address;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityPinyin() {
		return cityPinyin;
	}

	public void setCityPinyin(String cityPinyin) {
		this.cityPinyin = cityPinyin;
	}

	public Double getLocationLat() {
		return locationLat;
	}

	public Double getLocationLon() {
		return locationLon;
	}

	public String getAddress() {
		return address;
	}
}
