/*
 * Places a ticket order paid with vouchers. BOOKING orders are refused with a toast. Every other
 * order type goes through OrderService.fixVoucherOrder, with the voucher numbers and phone number
 * added to the order fields. The reply is checked before the callback sees it, so onComplete fires
 * only for result "0"; failures show a toast and close the loading dialog here.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.service.OrderService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

public class VoucherOrderHelper extends OrderHelperAbstract{

    /**
     * Shared instance bound to the Activity of the first getInstance call until clear() resets it.
     */
    private static VoucherOrderHelper instance = null;

    public static VoucherOrderHelper getInstance(Activity context){
        if(instance==null){
            instance = new VoucherOrderHelper(context);
        }
        return instance;
    }

    public static void clear(){
        instance = null;
    }

    public VoucherOrderHelper(Activity context) {
        super(context);

        _paymentMethod = "VOU";
    }

    @Override
    public void placeOrder(final ServiceCallback callback) {

        // Booking is refused before any task starts, so the callback gets no calls.
        if (_orderType == OrderType.BOOKING){
            AndroidUtil.showToast(_context, "不支持券订票");
            return;
        }

        new AsyncTaskEx<Void, Void, OrderResult>(_context, false) {

            @Override
            protected void onPreExecute() {
                if(callback!=null){
                    callback.onPrevious();
                }
            }

            @Override
            protected OrderResult doInBackground(Void... params) throws Exception {
                // BUY and MIX orders both reach this single voucher call.
                OrderResult result = OrderService.fixVoucherOrder(_orderObject.getPhoneUserName(), _orderObject.getOrderNo(),
                        _orderObject.getTicketCount(),_orderObject.getCinemaId()
                        , _orderObject.getCinemaLinkId(), _orderObject.getHallId(), _orderObject.getFilmId()
                        , _orderObject.getShowSeqNo(), _orderObject.getShowDate(), _orderObject.getShowTime(), _orderObject.getTicketTypeList()
                        , _orderObject.getPriceList(), _orderObject.getFeeList(),
                        _orderObject.getVoucherNumList(), _phoneNumber);
                return result;
            }

            @Override
            protected void onCancelled(Exception e) {
                super.onCancelled(e);
                if(callback!=null){
                    callback.onCancelled(e);
                }
            }

            @Override
            protected void onPostExecute(OrderResult orderResult) {
                // A null result shows an unknown-error toast and closes the loading dialog, with
                // no callback.
                if(orderResult == null){
                    AndroidUtil.showToast(_context, "未知异常");
                    AndroidUtil.cancellLoadingDialog();
                }else if(!"0".equals(orderResult.getResult())){
                    // The server's own message is used when it is not empty. Otherwise AppMessage
                    // supplies text for the result code: a reply with code "12" and no message
                    // shows the app's text for "12".
                    String msg;
                    if(!AndroidUtil.isEmpty(orderResult.getMessage())){
                        msg = orderResult.getMessage();
                    }else{
                        msg = AppMessage.getAppMessage(orderResult.getResult(), orderResult.getMessage());
                    }
                    AndroidUtil.showToast(_context, msg);
                    AndroidUtil.cancellLoadingDialog();
                }else{
                    if(callback!=null){
                        callback.onComplete(orderResult);
                    }
                }
            }
        }.execute();
    }

}
