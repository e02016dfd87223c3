/*
 * Extends Theatre with a cinema id, a cinema link id and coordinates; unlike Cinema, latitude and
 * longitude are strings here, so callers must parse them before any numeric use.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class CinemaSimple extends Theatre implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cinemaId;
	private String cinemaLinkId;
	private String latitude;
	private String longitude;

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaLinkId() {
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId) {
		this.cinemaLinkId = cinemaLinkId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
