/*
 * Message subclass with a list of CardRelation entries; getCardList returns null until setCardList
 * has stored one.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class UserCards extends Message {

	private static final long serialVersionUID = 1L;

	private List<CardRelation> cardList;

	public List<CardRelation> getCardList() {
		return cardList;
	}

	public void setCardList(List<CardRelation> cardList) {
		this.cardList = cardList;
	}
}
