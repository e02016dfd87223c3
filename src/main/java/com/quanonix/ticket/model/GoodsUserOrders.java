/*
 * Groups GoodsHoldDetail entries under one cinema, identified by id, link id and name. It does not
 * extend Message, so it has no result or message fields, and it does not implement Serializable.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class GoodsUserOrders {

	private String cinemaId;
	private String cinemaLinkId;
	private String cinemaName;
	private List<GoodsHoldDetail> listHoldDetail;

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

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public List<GoodsHoldDetail> getListHoldDetail() {
		return listHoldDetail;
	}

	public void setListHoldDetail(List<GoodsHoldDetail> listHoldDetail) {
		this.listHoldDetail = listHoldDetail;
	}
}
