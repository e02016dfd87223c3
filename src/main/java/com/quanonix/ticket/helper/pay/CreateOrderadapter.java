/*
 * Turns an OrderObject into a CreateOutTradesOrder. The business type, user and cinema link are
 * always set; a ticket part is added when the order has ticket payments, and a pos part when it
 * has goods payments. Both parts pass their payments through changeListPayment, which relabels ALI
 * and WEIXINPAY entries as OUTPAYMENT; only the ticket part also receives the chosen discount
 * term.
 */
package com.quanonix.ticket.helper.pay;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.CreateOutTradesOrder;
import com.quanonix.ticket.model.FavourableTerm;
import com.quanonix.ticket.model.GoodOrder;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.Payment;
import com.quanonix.ticket.model.PosOrder;
import com.quanonix.ticket.model.TicketOrder;
import com.quanonix.ticket.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderadapter {

	public CreateOutTradesOrder translate(String biztype, OrderObject orderObject, FavourableTerm selectFavourabletrem) {
		CreateOutTradesOrder createOutTradesOrder = new CreateOutTradesOrder();
		createOutTradesOrder.setBiztype(biztype);
		createOutTradesOrder.setUser(orderObject.getPhoneUserName());
		createOutTradesOrder.setCinemaLinkId(orderObject.getCinemaLinkId());
		List<Payment> listPEx;
		// A ticket part is built only when a ticket payment list exists and is non-empty; the show
		// id is taken from the order's sequence number.
		if (orderObject.getTicketPayment() != null && !AndroidUtil.isEmpty(orderObject.getTicketPayment().getListPayment())) {
			TicketOrder ticketOrder = new TicketOrder();
			ticketOrder.setOrderNo(orderObject.getOrderNo());
			ticketOrder.setPhoneNo(orderObject.getPhoneNo());
			ticketOrder.setPhoneUserName(orderObject.getPhoneUserName());
			ticketOrder.setSeats(orderObject.getSeats());
			ticketOrder.setShowId(orderObject.getSeqNo());
			ticketOrder.setTickets(orderObject.getTicketTypeList());
			ticketOrder.setSectionId(orderObject.getSectionId());
			List<Payment> listP = orderObject.getTicketPayment().getListPayment();

			listPEx = changeListPayment(listP, selectFavourabletrem);

			ticketOrder.setPayments(listPEx);
			createOutTradesOrder.setTicket(ticketOrder);
		}
		if (orderObject.getPosPayment() != null && !AndroidUtil.isEmpty(orderObject.getPosPayment().getListPayment())) {
			PosOrder posOrder = new PosOrder();
			// Ids and counts are parallel lists separated by "$" or "|": "a$b|c" with "1$2|3"
			// yields goods a×1, b×2 and c×3. A pair with an empty id or count is skipped, and each
			// count must parse as an int.
			String[] goodids = orderObject.getGoodsIdList().replace("$", "|").split("\\|");
			String[] goodcounts = orderObject.getGoodsCountList().replace("$", "|").split("\\|");
			List<GoodOrder> listGoodOrder = new ArrayList<GoodOrder>();
			for (int i = 0; i < goodids.length; i++) {
				if (!AndroidUtil.isEmpty(goodids[i]) && !AndroidUtil.isEmpty(goodcounts[i])) {
					GoodOrder go = new GoodOrder();
					go.setId(goodids[i]);
					go.setQuantity(Integer.parseInt(goodcounts[i]));
					listGoodOrder.add(go);
				}
			}
			// The pos user comes from the logged-in session, not from the order as it does for the
			// ticket part.
			posOrder.setPhoneUserName(SessionManager.getLoginUser().getUserName());
			posOrder.setCinemaLinkId(orderObject.getCinemaLinkId());
			posOrder.setCinemaId(orderObject.getCinemaId());
			posOrder.setGoods(listGoodOrder);
			List<Payment> listPo = orderObject.getPosPayment().getListPayment();

			listPEx = changeListPayment(listPo, null);

			posOrder.setPayments(listPEx);
			createOutTradesOrder.setPos(posOrder);
		} else {
			return createOutTradesOrder;
		}
		return createOutTradesOrder;
	}

	private List<Payment> changeListPayment(List<Payment> listP, FavourableTerm selectFavourabletrem) {
		List<Payment> listPEx = new ArrayList<Payment>();
		Payment pex;
		// ALI and WEIXINPAY entries are copied into new OUTPAYMENT payments that carry only
		// amount, identify and authorization. Other entries are reused as the same objects, so
		// later edits to them reach the caller's list.
		for (Payment p : listP) {
			if ("ALI".equals(p.getType()) || "WEIXINPAY".equals(p.getType())) {
				// 支付宝或微信支付，作为外部支付提交
				pex = new Payment();
				pex.setAmount(p.getAmount());
				pex.setIdentify(p.getIdentify());
				pex.setAuthorization(p.getAuthorization());
				pex.setType("OUTPAYMENT");
			} else {
				pex = p;
			}
			listPEx.add(pex);
		}

		// 如果使用了优惠条款，把优惠条款的ID加进来
		if (selectFavourabletrem != null && !AndroidUtil.isEmpty(selectFavourabletrem.getId())) {
			Payment pe = new Payment();
			pe.setId(selectFavourabletrem.getId());
			pe.setType("DISCOUNT");
			listPEx.add(pe);
		}
		return listPEx;
	}
}
