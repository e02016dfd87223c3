/*
 * Request for searching member card information. The constructor passes a fixed operation name to
 * BaseRequestContent and sets all four search values, which this class then exposes only through
 * getters.
 */
package com.quanonix.ticket.model;

public class QrySearchMemberCardInfoRequest extends BaseRequestContent
{

	private String cinemaLinkId;

	private String cardFacadeCd;

	private String searchKey;

	private String searchValue;

	/**
	 * The cardFadeCd parameter is stored into the field cardFacadeCd.
	 */
	public QrySearchMemberCardInfoRequest(String cinemaLinkId, String cardFadeCd, String searchKey, String searchValue)
	{
		super("qrySearchMemberCardInfo");
		this.cinemaLinkId = cinemaLinkId;
		this.cardFacadeCd = cardFadeCd;
		this.searchKey = searchKey;
		this.searchValue = searchValue;
	}

	/**
	 * 取得(影院联系ID)
	 * @return
	 */
	public String getCinemaLinkId()
	{
		return cinemaLinkId;
	}

	/**
	 * 取得(卡类型CD)
	 * @return
	 */
	public String getCardFadeCd()
	{
		return cardFacadeCd;
	}

	/**
	 * 取得(查询关键字)
	 * @return
	 */
	public String getSearchKey()
	{
		return searchKey;
	}

	/**
	 * 取得(查询关键字值)
	 * @return
	 */
	public String getSearchValue()
	{
		return searchValue;
	}
}
