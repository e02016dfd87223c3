/*
 * Extends Message with a count and a boolean flag, which default to 0 and false until set.
 */
package com.quanonix.ticket.model;

public class FavNumber extends Message {

	private int favNumber;
	private boolean favFlag;

	public int getFavNumber() {
		return favNumber;
	}

	public void setFavNumber(int favNumber) {
		this.favNumber = favNumber;
	}

	public boolean isFavFlag() {
		return favFlag;
	}

	public void setFavFlag(boolean favFlag) {
		this.favFlag = favFlag;
	}
}
