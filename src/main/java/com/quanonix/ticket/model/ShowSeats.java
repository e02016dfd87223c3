/*
 * Carries the sold-seat state for one show: cinema and hall ids, the show sequence number, a seat
 * update time, a message string and a list of HallSection entries. It is a serializable bean with
 * no logic, and the list getter returns the stored reference rather than a copy.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class ShowSeats implements Serializable{
	
	
	private static final long serialVersionUID = 1L;
	/**
	 * 影院ID
	 */
	private String cinemaId;
	/**
	 * 放映厅ID
	 */
	private String hallId;
	
	private String seatUpdateTime;
	/**
	 * 已售座位信息单元
	 */
	private List<HallSection> listSectionSoldSeat;
	
	/**
	 * Free text carried alongside the seat data; this class only stores it and hands it back.
	 */
	private String message;
	
	private String showSeqNo;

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

	public String getSeatUpdateTime() {
		return seatUpdateTime;
	}

	public void setSeatUpdateTime(String seatUpdateTime) {
		this.seatUpdateTime = seatUpdateTime;
	}

	public final List<HallSection> getListSectionSoldSeat() {
		return listSectionSoldSeat;
	}

	public final void setListSectionSoldSeat(List<HallSection> listSectionSoldSeat) {
		this.listSectionSoldSeat = listSectionSoldSeat;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getShowSeqNo() {
		return showSeqNo;
	}

	public void setShowSeqNo(String showSeqNo) {
		this.showSeqNo = showSeqNo;
	}
	
	
}
