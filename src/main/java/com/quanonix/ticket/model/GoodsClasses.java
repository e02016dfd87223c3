/*
 * Extends Message with a list of GoodsClass entries; the list is null until setGoodsClassList is
 * called.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class GoodsClasses extends Message {

	private List<GoodsClass> goodsClassList;

	public List<GoodsClass> getGoodsClassList() {
		return goodsClassList;
	}

	public void setGoodsClassList(List<GoodsClass> goodsClassList) {
		this.goodsClassList = goodsClassList;
	}
}
