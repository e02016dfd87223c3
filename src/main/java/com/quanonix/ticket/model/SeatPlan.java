/*
 * Seat layout response for one cinema hall: result text, cinema and hall ids, a list of Effective
 * entries and the seat update time, held in a serializable bean.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class SeatPlan implements Serializable {

	/**
	 * SeriziableID
	 */
	private static final long serialVersionUID = 1L;

	private String result;

	private String cinemaId;

	private String hallId;

	/**
	 * Null until set, because no empty list is created at declaration.
	 */
	private List<Effective> listEffective;

	/**
	 * The update time is kept as the source's text; the class never parses or compares it.
	 */
	private String seatUpdateTime;

	public final String getCinemaId() {
		return cinemaId;
	}

	public final void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public final String getHallId() {
		return hallId;
	}

	public final void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public final List<Effective> getListEffective() {
		return listEffective;
	}

	public final void setListEffective(List<Effective> listEffective) {
		this.listEffective = listEffective;
	}

	public String getSeatUpdateTime() {
		return seatUpdateTime;
	}

	public void setSeatUpdateTime(String seatUpdateTime) {
		this.seatUpdateTime = seatUpdateTime;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

}
