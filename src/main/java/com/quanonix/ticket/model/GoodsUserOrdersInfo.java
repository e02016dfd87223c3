/*
 * Pairs a goods order list with a Message; both start as null and are stored and returned exactly
 * as given.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class GoodsUserOrdersInfo
{
	private List<GoodsUserOrders> listGoodsOrder = null;
	
	private Message message = null;
	
	public void setListGoodsOrders(List<GoodsUserOrders> plistGoodsOrder)
	{
		listGoodsOrder = plistGoodsOrder;
	}
	
	public final List<GoodsUserOrders> getListGoodsOrders()
	{
		return listGoodsOrder;
	}
	
	public final void setMessage(Message pmessage)
	{
		message = pmessage;
	}
	
	public final Message getMessage()
	{
		return message;
	}
}
