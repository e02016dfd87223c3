/*
 * Pairs a date string with a list of hall sections; the list starts as null, not empty, until it
 * is set.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class Effective implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	private String date;
	
	private List<HallSection> listSection = null;

	public final List<HallSection> getListSection()
	{
		return listSection;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through the getter.
	 */
	public final void setListSection(List<HallSection> pListSection)
	{
		listSection = pListSection;
	}
	
	public final String getDate()
	{
		return date;
	}

	public final void setDate(String pDate)
	{
		date = pDate;
	}

}
