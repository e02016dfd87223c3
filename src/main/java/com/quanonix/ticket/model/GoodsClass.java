package com.quanonix.ticket.model;

import java.io.Serializable;

public class GoodsClass implements Serializable
{

	private static final long	serialVersionUID	= -3648967223946149815L;

	private String goodsClass;

	/**
	 * Starts true, so a newly created instance counts as loaded until setLoadSuccess(false) is
	 * called.
	 */
	private boolean loadSuccess = true;

	/**
	 * @return the goodsClass
	 */
	public String getGoodsClass()
	{
		return goodsClass;
	}

	/**
	 * @param goodsClass
	 *            the goodsClass to set
	 */
	public void setGoodsClass(String goodsClass)
	{
		this.goodsClass = goodsClass;
	}

	/**
	 * @return the loadSuccess
	 */
	public boolean isLoadSuccess()
	{
		return loadSuccess;
	}

	/**
	 * @param loadSuccess
	 *            the loadSuccess to set
	 */
	public void setLoadSuccess(boolean loadSuccess)
	{
		this.loadSuccess = loadSuccess;
	}

}
