/*
 * A GoodsHoldDetail that also names its cinema by id, link id and name. These are the same three
 * fields GoodsUserOrders uses to group hold details.
 */
package com.quanonix.ticket.model;

public class Goodsholder extends GoodsHoldDetail {

	private static final long serialVersionUID = 1L;

	private String cinemaId;
	private String cinemaLinkId;
	private String cinemaName;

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
}
