/*
 * Holds four order fields and copies them into one cached sibling on each getCopyCat call, while
 * getOrderNo asks AndroidUtil.getRandomTimeKey for a number instead of storing one.
 */
package com.quanonix.ticket.model;

import com.quanonix.ticket.util.AndroidUtil;

public class CreateOutTradesForRechagreMemberCardOrder extends BaseCreateOrderObject
{
	// 充值
	private String biztype = "MemberCardCharge";
	
	private String cinemaLinkId;
	
	private String cardFacadeCd;
	
	private String cardPass;
	
	private Number balance;
	
	private CreateOutTradesForRechagreMemberCardOrder spcialCopyCat;

	@Override
	public BaseCreateOrderObject getCopyCat()
	{
		// The copy is made once and reused, so every call returns the same object with its four
		// fields overwritten.
		if(null == spcialCopyCat)
		{
			spcialCopyCat = new CreateOutTradesForRechagreMemberCardOrder();
		}
		spcialCopyCat.setCinemaLinkId(cinemaLinkId);
		spcialCopyCat.setCardFacadeCd(cardFacadeCd);
		spcialCopyCat.setCardPass(cardPass);
		spcialCopyCat.setBalance(balance);
		
		return spcialCopyCat;
	}

	@Override
	public String getOrderNo()
	{
		return AndroidUtil.getRandomTimeKey();
	}
	

	public String getCinemaLinkId()
	{
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId)
	{
		this.cinemaLinkId = cinemaLinkId;
	}

	public String getCardFacadeCd()
	{
		return cardFacadeCd;
	}

	public void setCardFacadeCd(String cardFacadeCd)
	{
		this.cardFacadeCd = cardFacadeCd;
	}

	public String getCardPass()
	{
		return cardPass;
	}

	public void setCardPass(String cardPass)
	{
		this.cardPass = cardPass;
	}

	public Number getBalance()
	{
		return balance;
	}

	public void setBalance(Number balance)
	{
		this.balance = balance;
	}

	
	
}
