/*
 * Maps one screen format to two lists of ticket type names, a general list and an MBC list, in a
 * serializable bean. Both lists start empty rather than null. The getters return the live lists,
 * so callers can fill them in place. A setter replaces the list reference, and passing null leaves
 * the getter returning null.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 不同制式影票类型
 *
 */
public class ScreenTicketType implements Serializable
{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3895170386910817512L;

	// 影片制式
	private String screen = null;

	// 不同影片制式对应的影票类型
	private List<String> listTicketType = new ArrayList<String>();

	// 同影片制式对应的MBC影票类型
	private List<String> listMBCTicketType = new ArrayList<String>();

	/**
	 * 取得影片制式
	 *
	 * @return String
	 */
	public String getScreen()
	{
		return screen;
	}

	/**
	 * 设置影片制式
	 *
	 * @param screen
	 *            影片制式
	 */
	public void setScreen(String screen)
	{
		this.screen = screen;
	}

	/**
	 * 取得不同影片制式对应的影票类型
	 *
	 * @return listTicketType
	 */
	public List<String> getListTicketType()
	{
		// Returns the stored list itself, not a copy, so added entries become part of this object.
		return listTicketType;
	}

	/**
	 * 设置不同影片制式对应的影票类型
	 *
	 * @param listTicketType
	 *            不同影片制式对应的影票类型
	 */
	public void setListTicketType(List<String> listTicketType)
	{
		this.listTicketType = listTicketType;
	}

	/**
	 * 取得影片制式对应的MBC影票类型
	 *
	 * @return listMBCTicketType
	 */
	public List<String> getListMBCTicketType()
	{
		// Same rule as the general list: the live list is returned, and it is empty until
		// something is added or it is replaced.
		return listMBCTicketType;
	}

	/**
	 * 设置影片制式对应的MBC影票类型
	 *
	 * @param listMBCTicketType
	 *            影片制式对应的MBC影票类型
	 */
	public void setListMBCTicketType(List<String> listMBCTicketType)
	{
		this.listMBCTicketType = listMBCTicketType;
	}

}
