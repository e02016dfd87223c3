/*
 * Message subclass that lists Good items for one cinema, identified by a cinema id and a cinema
 * link id.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class Goods extends Message {

	private static final long serialVersionUID = 1L;

	private String cinemaId;
	private String cinemaLinkId;
	private List<Good> listGoods;

	/**
	 * A public field with no getter or setter, so code reads and writes it directly.
	 */
	public String cardId;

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

	public List<Good> getListGoods() {
		return listGoods;
	}

	public void setListGoods(List<Good> listGoods) {
		this.listGoods = listGoods;
	}
}
