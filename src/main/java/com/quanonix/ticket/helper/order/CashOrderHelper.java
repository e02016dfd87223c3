/*
 * Places cash-payment orders on a background task and reports through the ServiceCallback
 * lifecycle: onPrevious before the call, onCancelled on failure, and onComplete with the result.
 * BUY orders call fixCashOrder and BOOKING orders call resCashOrder, with identical arguments
 * taken from the inherited order object and phone number. A shared instance is available through
 * getInstance and is reset by clear.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

public class CashOrderHelper extends OrderHelperAbstract {
	/**
	 * Created lazily. Later getInstance calls ignore their context argument until clear resets
	 * this field.
	 */
	private static CashOrderHelper instance = null;
	
	public static CashOrderHelper getInstance(Activity context) {
		if (instance == null) {
			instance = new CashOrderHelper(context);
		}
		return instance;
	}
	
	public static void clear() {
		instance = null;
	}
	
	public CashOrderHelper(Activity context) {
		super(context);
		_paymentMethod = "CASH";
	}
	
	@Override
	public void placeOrder(final ServiceCallback callback) {
		new AsyncTaskEx<Void, Void, OrderResult>(_context, false) {

			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onPrevious();
				}
			}
			
			@Override
			protected OrderResult doInBackground(Void... params) throws Exception {
				OrderResult result = null;
				// An order type other than BUY or BOOKING returns null, which onPostExecute
				// reports as an unknown error.
				if (_orderType == OrderType.BUY) {
					result = OrderService.fixCashOrder(_orderObject.getPhoneUserName(),
					_orderObject.getOrderNo(), _orderObject.getTicketCount(),
					_orderObject.getCinemaId(), _orderObject.getCinemaLinkId(), _orderObject.getHallId(),
					_orderObject.getFilmId(), _orderObject.getShowSeqNo(), _orderObject.getShowDate(),
					_orderObject.getShowTime(), _orderObject.getTicketTypeList(),
					_orderObject.getPriceList(), _orderObject.getFeeList(), _phoneNumber);
				} else if (_orderType == OrderType.BOOKING) {
					result = OrderService.resCashOrder(_orderObject.getPhoneUserName(),
					_orderObject.getOrderNo(), _orderObject.getTicketCount(),
					_orderObject.getCinemaId(), _orderObject.getCinemaLinkId(), _orderObject.getHallId(),
					_orderObject.getFilmId(), _orderObject.getShowSeqNo(), _orderObject.getShowDate(),
					_orderObject.getShowTime(), _orderObject.getTicketTypeList(),
					_orderObject.getPriceList(), _orderObject.getFeeList(), _phoneNumber);
				}
				return result;
			}
			
			@Override
			protected void onCancelled(Exception e) {
				// The base handling runs first, then the callback sees the same exception.
				super.onCancelled(e);
				if (callback != null) {
					callback.onCancelled(e);
				}
			}
			
			@Override
			protected void onPostExecute(OrderResult orderResult) {
				if (orderResult == null) {
					AndroidUtil.showToast(_context, "未知异常");
				} else if (!"0".equals(orderResult.getResult())) {
					AndroidUtil.showToast(_context, AppMessage.getAppMessage(orderResult.getResult()));
				}
				// onComplete runs for every outcome, including a null result or an error code, so
				// the callback must inspect the result itself.
				if(callback != null){
					callback.onComplete(orderResult);
				}
			}
		}.execute();
	}
}
