/*
 * Serializable hall section with an id, a name and a list of Seat objects.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class HallSection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<Seat> seats;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Seat> getSeats() {
		return seats;
	}

	/**
	 * getSeats and getListSeat return the same field, and setListSeat is its only setter, so both
	 * getter names read whatever that setter stored.
	 */
	public List<Seat> getListSeat() {
		return seats;
	}

	public void setListSeat(List<Seat> listSeat) {
		this.seats = listSeat;
	}
}
