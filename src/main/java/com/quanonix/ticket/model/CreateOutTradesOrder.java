/*
 * Wraps a ticket order and a pos order and turns them into JSON strings when a copy is requested.
 * getCopyCat fills one cached copy, built through the constructor that skips Gson, with biztype,
 * user and the two JSON strings, so the copy carries text while the original keeps the objects.
 * getOrderNo takes the ticket order's number when there is one.
 */
package com.quanonix.ticket.model;

import com.google.gson.Gson;
import com.quanonix.ticket.util.AndroidUtil;

public class CreateOutTradesOrder extends BaseCreateOrderObject
{
	private String cinemaLinkId;
	
	private TicketOrder ticketObject;
	
	private PosOrder posObject;
	
	/**
	 * Only the no-argument constructor creates it; an instance built with the boolean constructor
	 * leaves it null, so changeToString must not run on such a copy.
	 */
	private Gson g;
	
	private String ticket;
	
	private String pos;
	
	private String biztype;
	
	private CreateOutTradesOrder spcialCopyCat;
	
	public CreateOutTradesOrder()
	{
		g = new Gson();
	}
	
	public TicketOrder getTicket()
	{
		return ticketObject;
	}
	
	public void setTicket(TicketOrder ticket)
	{
		this.ticketObject = ticket;
	}
	
	public PosOrder getPos()
	{
		return posObject;
	}
	
	public void setPos(PosOrder pos)
	{
		this.posObject = pos;
	}
	
	public String getTicketString()
	{
		return ticket;
	}
	
	public String getPosString()
	{
		return pos;
	}
	private String changeTicketToString()
	{
		return changeToString(ticketObject);
	}
	
	private String changePosToString()
	{
		return changeToString(posObject);
	}
	
	/**
	 * Returns null for a null object. The first replace changes nothing. Gson already writes
	 * compact JSON, so spaces inside string values are kept as they are.
	 */
	private String changeToString(Object obejct)
	{
		return null != obejct ? g.toJson(obejct).replace("\"", "\"") : null;
	}
	
	@Override
	public BaseCreateOrderObject getCopyCat()
	{
		if(null == spcialCopyCat)
		{
			spcialCopyCat = new CreateOutTradesOrder(true);
		}
		spcialCopyCat.setBiztype(getBiztype());
		spcialCopyCat.setUser(getUser());
		// Null when ticketObject is null, otherwise the Gson JSON text of it; the same holds for
		// pos on the next line.
		spcialCopyCat.ticket = changeTicketToString();
		spcialCopyCat.pos = changePosToString();
		
		return spcialCopyCat;
	}
	@Override
	public String getOrderNo()
	{
		// With no ticket order set, falls back to AndroidUtil.getRandomTimeKey.
		return null != ticketObject ? ticketObject.getOrderNo() : AndroidUtil.getRandomTimeKey();
	}
	
	public String getBiztype()
	{
		return biztype;
	}

	public void setBiztype(String biztype)
	{
		this.biztype = biztype;
	}

	public String getCinemaLinkId()
	{
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId)
	{
		this.cinemaLinkId = cinemaLinkId;
	}

	public CreateOutTradesOrder(boolean copyCat)
	{}
}
