package com.quanonix.ticket.model;

import java.util.List;

/**
 * Message subclass carrying a list of GoodsUserOrders; the list is null until set, and the getter
 * returns that same reference.
 */
public class UserPosOrders extends Message {

	private List<GoodsUserOrders> listGoodsUserOrders;

	public List<GoodsUserOrders> getListGoodsUserOrders() {
		return listGoodsUserOrders;
	}

	public void setListGoodsUserOrders(List<GoodsUserOrders> listGoodsUserOrders) {
		this.listGoodsUserOrders = listGoodsUserOrders;
	}
}
