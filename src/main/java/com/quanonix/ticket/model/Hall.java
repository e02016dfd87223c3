/*
 * Holds a hall's id, name, seat count and VIP flag as strings, and gives them as one line of text
 * through toString.
 */
package com.quanonix.ticket.model;

import android.annotation.SuppressLint;

import java.io.Serializable;

public class Hall implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	private String id;

	private String name;

	private String seatcount;

	private String vipflag;

	public final String getId()
	{
		return id;
	}

	public final void setId(String pId)
	{
		id = pId;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String pName)
	{
		name = pName;
	}

	public final String getSeatcount()
	{
		return seatcount;
	}

	public final void setSeatcount(String pSeatcount)
	{
		seatcount = pSeatcount;
	}

	public final String getVipflag()
	{
		return vipflag;
	}

	public final void setVipflag(String pVipflag)
	{
		vipflag = pVipflag;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String toString()
	{
		StringBuilder stb = new StringBuilder();

		// Formats with the default locale, which the DefaultLocale lint suppression covers; the
		// four fields fill the slots in declaration order, a null prints as "null", and the text
		// ends in a newline.
		stb.append(String.format("cinema{id=%s, name='%s', linkId='%s', local='%s'}\n", id, name,
				seatcount, vipflag));

		return stb.toString();
	}

}
