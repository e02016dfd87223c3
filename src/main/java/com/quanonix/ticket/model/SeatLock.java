/*
 * Result of a seat lock: a result string, a message and the affected seats. The seat list is null
 * until it is set.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

/**
 * 锁坐对象
 * 
 */
public class SeatLock implements Serializable
{

	/**
	 * SerializableID
	 */
	private static final long serialVersionUID = 1L;

	private String result;

	private String message;

	private List<Seat> seatList;

	public final String getResult()
	{
		return result;
	}

	public final void setResult(String result)
	{
		this.result = result;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it affect this object.
	 */
	public final List<Seat> getSeatList()
	{
		return seatList;
	}

	public final void setSeatList(List<Seat> seatList)
	{
		this.seatList = seatList;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
