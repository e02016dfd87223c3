/*
 * Places a ticket order paid through UnionPay by handing a trade description and a packed order
 * request to UnionPaymentHelper. placeOrder first checks the order object and phone number. It
 * then builds the trade info from the cinema name, the total set by setTotalMoney and the
 * logged-in user. Finally it starts the payment helper with a one-entry map from the chosen
 * operation type to the request string. Unlike the other helpers, it runs no AsyncTaskEx of its
 * own.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.pay.UnionPaymentHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.complex.UnionPayTradeInfo;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebService;
import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnionOrderHelper extends OrderHelperAbstract {

    public final static Logger LOGGER = LoggerFactory.getLogger("UnionOrderHelper");

    private UnionPaymentHelper _payHelper;

    /**
     * Operation that the request string is keyed under. It is FIX_CASH_ORDER unless
     * setOperationType changes it.
     */
    private PaymentServiceWebservice.OperationType _ot = PaymentServiceWebservice.OperationType.FIX_CASH_ORDER;

    /**
     * 购票总额
     */
    private String _totalMoney = "0";

    public UnionOrderHelper(Activity context) {
        super(context);

        _paymentMethod = "UNION";
    }

    public void setOperationType(PaymentServiceWebservice.OperationType ot) {
        this._ot = ot;
    }

    /**
     * The string is parsed by new BigDecimal in getTradeInfo, so it must be a plain decimal such
     * as "35.50". Any other text throws NumberFormatException when the order is placed.
     */
    public void setTotalMoney(String money) {
        this._totalMoney = money;
    }

    @Override
    public void placeOrder(final ServiceCallback callback) {
        // _phoneNumber starts as an empty string in the base class, so setPhoneNumber must be
        // called first. When either value is empty, the call only logs at debug level.
        if (AndroidUtil.isEmpty(_orderObject) || AndroidUtil.isEmpty(_phoneNumber)) {
            LOGGER.debug("[#error#]:some params is empty!");
            return;
        }

        // Creates a new payment helper for each order and keeps it in _payHelper.
        _payHelper = new UnionPaymentHelper(_context, getTradeInfo(), "ticketplaceorder",
                PaymentServiceWebservice.PaymentType.UNIONPAY);

        _payHelper.start(getFixOrderParams(_ot));
    }

    /**
     * Needs a cinema, an order object and a logged-in user. With _totalMoney "35.50" and a cinema
     * named X, the trade subject is X followed by the movie-ticket suffix, and the amount is
     * 35.50.
     */
    private UnionPayTradeInfo getTradeInfo() {
        String money = this._totalMoney;
        UnionPayTradeInfo unionTradeInfo = new UnionPayTradeInfo(_cinema.getName() + "电影票", "选座购票",
                new BigDecimal(money), Configure.getUserId(), _orderObject.getCinemaLinkId(), SessionManager
                .getLoginUser().getUserName(), PaymentServiceWebservice.UnionPayType.Upmp);

        return unionTradeInfo;
    }

    private Map<PaymentServiceWebservice.OperationType, String> getFixOrderParams(PaymentServiceWebservice.OperationType ot) {
        // The keys below are the parameter names of the order request. payment is fixed to "UP",
        // and randKey is generated again on every call, so two builds of the same order differ.
        Map<String, String> parameters = KsoapWebserviceUtil.createParameterMapKsoap();
        parameters.put("phoneUserName", _orderObject.getPhoneUserName());
        parameters.put("orderNo", _orderObject.getOrderNo());
        parameters.put("ticketCount", String.valueOf(_orderObject.getTicketCount()));
        parameters.put("cinemaId", _orderObject.getCinemaId());
        parameters.put("cinemaLinkId", _orderObject.getCinemaLinkId());
        parameters.put("hallId", _orderObject.getHallId());
        parameters.put("filmId", _orderObject.getFilmId());
        parameters.put("showSeqNo", _orderObject.getShowSeqNo());
        parameters.put("showDate", _orderObject.getShowDate());
        parameters.put("showTime", _orderObject.getShowTime());
        parameters.put("ticketTypeList", _orderObject.getTicketTypeList());
        parameters.put("priceList", _orderObject.getPriceList());
        parameters.put("feeList", _orderObject.getFeeList());

        parameters.put("phoneNo", _phoneNumber);
        parameters.put("payment", "UP");

        parameters.put("randKey", WebService.generateRandom());

        String paramString = KsoapWebserviceUtil.gernerateParameterStrKsoap(parameters);

        Map<PaymentServiceWebservice.OperationType, String> map = new HashMap<PaymentServiceWebservice.OperationType, String>();
        map.put(ot, paramString);

        return map;
    }
}
