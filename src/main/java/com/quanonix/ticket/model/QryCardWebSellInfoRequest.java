/*
 * Passes a fixed string to the BaseRequestContent constructor and keeps the cinema link and grade
 * ids.
 */
package com.quanonix.ticket.model;

public class QryCardWebSellInfoRequest extends BaseRequestContent
{
	private String cinemaLinkId;
	private String gradeId;

	public QryCardWebSellInfoRequest(String cinemaLinkId, String gradeId)
	{
		super("qryCardWebSellInfo");
		this.cinemaLinkId = cinemaLinkId;
		this.gradeId = gradeId;
	}
}
