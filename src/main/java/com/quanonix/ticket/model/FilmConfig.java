/*
 * Serializable result holder with a result code, a message and three string lists; the lists are
 * stored and returned as given, with no copying and no empty default in place of null.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class FilmConfig implements Serializable
{
	/**
	 * Changing this number makes instances serialized under the old value fail to deserialize.
	 */
	private static final long	serialVersionUID	= 6448872414760977107L;

	private String result;

	private String message;

	private List<String> listDimensional;

	private List<String> listImax;

	private List<String> listShowDate;

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public List<String> getListDimensional()
	{
		return listDimensional;
	}

	public void setListDimensional(List<String> plistDimensional)
	{
		// Keeps the caller's list, so later changes to it show through the getter.
		listDimensional = plistDimensional;
	}

	public List<String> getListImax()
	{
		return listImax;
	}

	public void setListImax(List<String> plistImax)
	{
		listImax = plistImax;
	}

	public List<String> getListShowDate()
	{
		return listShowDate;
	}

	public void setListShowDate(List<String> plistShowDate)
	{
		listShowDate = plistShowDate;
	}

}
