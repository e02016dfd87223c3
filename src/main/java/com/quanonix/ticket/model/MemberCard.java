/*
 * Holds card fields (cardFacadeCd and cardPass), a result code and message, and two amount fields
 * (minInAmt and transactFee), all as plain strings with no checks or conversion. Setters accept
 * null and any text, and getters return exactly what was stored.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class MemberCard implements Serializable
{
	// result":"0","message": "成功"

	private static final long	serialVersionUID	= -3826428093190033516L;

	private String cardFacadeCd;
	
	private String cardPass;
	
	private String result;

	private String message;
	
	/**
	 * Kept as text; callers must parse it before doing any arithmetic with it.
	 */
	private String minInAmt;
	
	/**
	 * Also text, with no numeric form offered by this class.
	 */
	private String transactFee;

	public final String getCardFacadeCd()
	{
		return cardFacadeCd;
	}

	public final void setCardFacadeCd(String pCardFacadeCd)
	{
		cardFacadeCd = pCardFacadeCd;
	}

	public final String getCardPass()
	{
		return cardPass;
	}

	public final void setCardPass(String pCardPass)
	{
		cardPass = pCardPass;
	}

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

	public String getMinInAmt()
	{
		return minInAmt;
	}

	public void setMinInAmt(String minInAmt)
	{
		this.minInAmt = minInAmt;
	}

	public String getTransactFee()
	{
		return transactFee;
	}

	public void setTransactFee(String transactFee)
	{
		this.transactFee = transactFee;
	}
}
