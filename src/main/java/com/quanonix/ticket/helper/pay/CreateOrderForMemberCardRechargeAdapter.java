/*
 * Copies the five member-card recharge values unchanged into a new
 * CreateOutTradesForRechagreMemberCardOrder for the out-trade request.
 */
package com.quanonix.ticket.helper.pay;

import com.quanonix.ticket.model.CreateOutTradesForRechagreMemberCardOrder;

public class CreateOrderForMemberCardRechargeAdapter {

	/**
	 * Each argument goes to the setter of the same name; balance stays a Number, so its numeric
	 * type is left to the caller.
	 */
	public CreateOutTradesForRechagreMemberCardOrder translate(String user, String cinemaLinkId, String cardPass, Number balance, String cardFacadeCd) {
		CreateOutTradesForRechagreMemberCardOrder createOutTradesOrder = new CreateOutTradesForRechagreMemberCardOrder();
		createOutTradesOrder.setUser(user);
		createOutTradesOrder.setCinemaLinkId(cinemaLinkId);
		createOutTradesOrder.setCardPass(cardPass);
		createOutTradesOrder.setBalance(balance);
		createOutTradesOrder.setCardFacadeCd(cardFacadeCd);
		return createOutTradesOrder;
	}
}
