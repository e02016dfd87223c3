package com.quanonix.ticket.model;

/**
 * Plain bean for one entry in a UserRecords list: name, point and date, all strings, with no
 * parsing or validation on set.
 */
public class UserRecord {

	private String name;
	private String point;
	private String date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
