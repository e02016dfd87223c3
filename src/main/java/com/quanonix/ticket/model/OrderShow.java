/*
 * Holds the values for one order summary as a serializable bean with plain accessors: cinema,
 * film, language, hall, time, seats, tickets, card number and money amounts, plus a POS flag. All
 * amounts are Strings. Nothing here adds ticket and fee money or checks them against the total.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class OrderShow implements Serializable
{

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -5157793833010456277L;
	/**
	 * Because the field name already starts with "is", the accessors are isPOS and setPOS. This
	 * matters to any tool that maps properties by bean naming rules.
	 */
	private boolean isPOS;
	private String cinemaName;
	private String filmName;
	private String filmLanguage;
	private String showHall;
	private String showTime;
	private String buySeats;
	/**
	 * Kept as text beside feeMoney and ticketMoney. The class never derives or verifies the total
	 * from those two.
	 */
	private String totalMoney;
	private String buyTickets;
	/**
	 * The card number is stored as given, with no masking or formatting applied here.
	 */
	private String cardNum;
	private String feeMoney;
	private String ticketMoney;

	public boolean isPOS()
	{
		return isPOS;
	}

	public void setPOS(boolean isPOS)
	{
		this.isPOS = isPOS;
	}

	public String getCinemaName()
	{
		return cinemaName;
	}

	public void setCinemaName(String cinemaName)
	{
		this.cinemaName = cinemaName;
	}

	public String getFilmName()
	{
		return filmName;
	}

	public void setFilmName(String filmName)
	{
		this.filmName = filmName;
	}

	public String getFilmLanguage()
	{
		return filmLanguage;
	}

	public void setFilmLanguage(String filmLanguage)
	{
		this.filmLanguage = filmLanguage;
	}

	public String getShowHall()
	{
		return showHall;
	}

	public void setShowHall(String showHall)
	{
		this.showHall = showHall;
	}

	public String getShowTime()
	{
		return showTime;
	}

	public void setShowTime(String showTime)
	{
		this.showTime = showTime;
	}

	public String getBuySeats()
	{
		return buySeats;
	}

	public void setBuySeats(String buySeats)
	{
		this.buySeats = buySeats;
	}

	public String getTotalMoney()
	{
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney)
	{
		this.totalMoney = totalMoney;
	}

	public String getBuyTickets()
	{
		return buyTickets;
	}

	public void setBuyTickets(String buyTickets)
	{
		this.buyTickets = buyTickets;
	}

	public String getCardNum()
	{
		return cardNum;
	}

	public void setCardNum(String cardNum)
	{
		this.cardNum = cardNum;
	}

	public String getFeeMoney()
	{
		return feeMoney;
	}

	public void setFeeMoney(String feeMoney)
	{
		this.feeMoney = feeMoney;
	}

	public String getTicketMoney()
	{
		return ticketMoney;
	}

	public void setTicketMoney(String ticketMoney)
	{
		this.ticketMoney = ticketMoney;
	}


}
