/*
 * Places a ticket order paid through Alipay. Depending on the operation type, it builds trade info
 * and a serialized web-service parameter string from the inherited order object and phone number.
 * It then passes both to an AliPaymentHelper, which reports progress through the given handler
 * rather than through the callback argument. setOperationType and setTotalMoney must be called
 * before placeOrder, because the builders read both fields. Only FIX_CASH_ORDER and
 * FIX_MIX_CASH_HOLD start a payment; any other type leaves the payment helper as it was.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.pay.AliPaymentHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.complex.AlipayTradeInfo;
import com.quanonix.ticket.webservice.WebService;
import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.AlipayType;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.OperationType;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.PaymentType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AliOrderHelper extends OrderHelperAbstract {
	private AliPaymentHelper _payHelper = null;
	private OperationType _ot = OperationType.FIX_CASH_ORDER;
	/**
	 * Parsed with BigDecimal when the trade info is built, so it must be a plain decimal string
	 * such as "35.50".
	 */
	private String _totalMoney = "0";
	private Handler _handler = null;
		
	private Activity _context = null;
	
	public AliOrderHelper(Activity context, Handler handler) {
		super(context);
		_context = context;
		_handler = handler;
		// Inherited field naming the payment method; the fix-order parameters send the same "ALI"
		// value.
		_paymentMethod = "ALI";
	}
	
	public void setOperationType(OperationType ot) {
		_ot = ot;
	}
	
	public void setTotalMoney(String money) {
		_totalMoney = money;
	}
	
	/**
	 * Valid only after placeOrder has created the payment helper for a supported operation type.
	 */
	public int getPaymentId() {
		return _payHelper.getPaymentId();
	}
	
	@Override
	public void placeOrder(ServiceCallback callback) {
		if (_ot == OperationType.FIX_CASH_ORDER) {
			// The remote method name differs by type ("ticketplaceorder" or "mixplaceorder"),
			// while the trade info comes from the same builder.
			_payHelper = new AliPaymentHelper(_context, this.getTradeInfo(), "ticketplaceorder", PaymentType.ALIPAY, _handler);
			_payHelper.start(this.getFixOrderParams(_ot));
		} else if (_ot == OperationType.FIX_MIX_CASH_HOLD){
			_payHelper = new AliPaymentHelper(_context, this.getTradeInfo(), "mixplaceorder", PaymentType.ALIPAY, _handler);
			_payHelper.start(this.getFixMixOrderParams(_ot));
		}
	}
	
	private AlipayTradeInfo getTradeInfo(){
		AlipayTradeInfo alipayTradeInfo;
		String money = _totalMoney;
		String version = "";
		try {
			// The app's version name goes into the trade tip; if the lookup fails the tip is still
			// built, with an empty version.
			version = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String tip = null;
		String title = null;
		// Both types produce the same tip and differ only in the title; any other type leaves tip
		// and title null.
		if (_ot == OperationType.FIX_CASH_ORDER) {
			tip = _cinema.getName()+"电影票(android"+AppConfig.appFeature+version+"版)";
			title = "选座购票";
        } else if (_ot == OperationType.FIX_MIX_CASH_HOLD){
        	tip = _cinema.getName()+"电影票(android"+AppConfig.appFeature+version+"版)";
        	title = "选座购票与卖品";
		}
		
		// Needs a logged-in session user, plus _cinema and _orderObject already set, since all of
		// them are read here.
		alipayTradeInfo = new AlipayTradeInfo(tip, title, new BigDecimal(money), Configure.getUserId(), 
				_orderObject.getCinemaLinkId(), SessionManager.getLoginUser().getUserName(), AlipayType.INTERGRATION,
				SessionManager.getLoginUser().getToken());
		
		return alipayTradeInfo;
	}
	
	private Map<OperationType, String> getFixMixOrderParams(OperationType ot){
		// Mixed orders take their parameters from WebService.getFixMixMap over the whole order
		// object, while plain orders list each field below.
		Map<String, String> parameters = WebService.getFixMixMap(_orderObject, _phoneNumber);
		String paramStr = KsoapWebserviceUtil.gernerateParameterStrKsoap(parameters);
		// The single entry is keyed by the operation type, which the payment helper receives on
		// start.
		Map<OperationType, String> map = new HashMap<OperationType, String>();
		map.put(ot, paramStr);
		return map;
	}
	
	private Map<OperationType, String> getFixOrderParams(OperationType ot){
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
		parameters.put("payment", "ALI");
		// A new random key is generated on every call, so each placement sends a different
		// parameter string.
		parameters.put("randKey", WebService.generateRandom());
		String paramStr = KsoapWebserviceUtil.gernerateParameterStrKsoap(parameters);
		Map<OperationType, String> map = new HashMap<OperationType, String>();
		map.put(ot, paramStr);
		return map;
	}
}
