/*
 * Runs a payment in two phases: it asks the payment web service to create a trade, hands the
 * returned request string to the subclass's pay, and then polls the service for the trade's
 * status. start passes the trade info and operation map to createPaymentEx, whose background task
 * stores the returned Id in paymentId before calling pay. Callers then call qryPaymentStatus,
 * which stores paymentId and callback in fields so that delayed retries from waitDuration, and the
 * retry button of the notice dialog, can repeat the same query. Pending states are re-queried
 * after a delay until the shared times counter runs out; final states go to the PaymentCallback.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.complex.AlipayTradeInfo;
import com.quanonix.ticket.model.complex.OperationInfo;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.OperationType;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.OperationsStatus;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.PaymentType;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.RefundStatus;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice.TradeStatus;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 支付处理总入口<br />
 * 执行流程：createPaymentEx -&gt; pay ; 之后通过 qryPaymentStatus 查询订单结果
 */
public abstract class PaymentAbstract {

    public final Logger      LOGGER = LoggerFactory.getLogger("PaymentAction");
    /**
     * 验证中显示等待验证结果界面
     */
    public static final int SHOW_AIL_LOADING = 221;
    /**
     * 验证（指获得支付宝返回结果）结束时隐藏dialog
     */
    public static final int END_AIL_LOADING = 222;
    /**
     * 创建支付异常结束时，隐藏dialog
     */
    public static final int END_AIL_CREATEERROR_LOADING = 223;
    /***
     * 创建支付正常结束时,隐藏dialog
     */
    public static final int END_AIL_CREATE_LOADING = 224;
    public static final int ALIPAY_WAP_REQUEST_CODE = 0x01;

    /**
     * Optional; when set, the create phase reports progress by sending the message codes above to
     * it instead of using dialog, while the query phase always uses dialog.
     */
    private Handler    handler;
    protected Activity         context;
    /**
     * Sent as the TradeInfo property of CreateTrade; it stays null with the three-argument
     * constructor.
     */
    protected Object           tradeInfo;                                              // 交易信息
    /**
     * 订单类型
     */
    protected String           orderType;
    protected PaymentType      paymentType;
    /**
     * Set from the Id that CreateTrade returns and overwritten by each qryPaymentStatus call;
     * delayed retries query whatever value it holds when they fire.
     */
    protected int              paymentId;
    /**
     * Built in initParams from orderType and paymentType; it supplies the query loading text and
     * the pending text shown when retries run out.
     */
    protected Tips tips;
    private LoadingDialog dialog;
    /**
     * 等待时间间隔
     */
    private long               duration;
    /**
     * Number of queries allowed before the user is asked whether to retry.
     */
    private static final int RETRY_TIMES = 3;
    /**
     * Remaining query budget: qryPaymentStatus decrements it while it is above zero, and
     * waitDuration refills it to RETRY_TIMES once it reaches zero.
     */
    private int times;
    /**
     * Stored by qryPaymentStatus; a delayed retry runs only while it is non-null.
     */
    private PaymentCallback callback;

    public PaymentAbstract() {

    }

    public PaymentAbstract(Activity context, Object tradeInfo, String orderType, PaymentType paymentType) {
        this.context = context;
        this.tradeInfo = tradeInfo;
        this.orderType = orderType;
        this.paymentType = paymentType;
        initParams();
    }

    public PaymentAbstract(Activity context, Object tradeInfo, String orderType, PaymentType paymentType, Handler handler) {
        this.context = context;
        this.tradeInfo = tradeInfo;
        this.orderType = orderType;
        this.paymentType = paymentType;
        this.handler = handler;
        initParams();

    }

    public PaymentAbstract(Activity context, String orderType, PaymentType paymentType) {
        this.context = context;
        this.orderType = orderType;
        this.paymentType = paymentType;
        initParams();
    }

    /**
     * Must run after context, orderType and paymentType are assigned, because Tips and
     * LoadingDialog are built from them; each of the three argument-taking constructors calls it,
     * which also gives every new instance a full retry budget.
     */
    private void initParams() {
        this.tips = new Tips(this.orderType, this.paymentType);
        this.duration = 5 * 1000L;
        this.times = RETRY_TIMES;
        this.dialog = new LoadingDialog(context);
    }

    /**
     * Either schedules the next query after duration, or, when the budget is spent, stops polling
     * and asks the user. Example: the first query drops times from 3 to 2, a pending answer waits
     * 5 s and queries again (2 to 1), then again (1 to 0); a third pending answer finds times at
     * 0, refills it to 3, dismisses the dialog and shows the step's pending text with a retry
     * button.
     */
    private void waitDuration(final String step) {
        if (this.times <= 0) {
            this.times = RETRY_TIMES;
            this.dialog.cancell();
            String msg = "正在处理中，请重试为你查询!";
            if (this.tips != null) {
                msg = tips.getStepPendingTips(step);
            }
            showNoticeDialog(msg, this.paymentId, this.callback);
            return;
        }
        // Posts on the activity's main looper so the retried query and its dialog run on the UI
        // thread.
        Handler h =new Handler(context.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no further query, so no dialog is opened on a closing
                // window.
                if (callback != null && !context.isFinishing()) {
                    qryPaymentStatus(paymentId, callback);
                }
            }
        }, this.duration);
    }

    /**
     * 执行结果校验
     * 
     * @param params
     *            操作序列信息，在订单验证成功之后执行
     */
    public void start(final Map<OperationType, String> params) {
        // A null map ends here, before any request is sent.
        if (null == params) {
            return;
        }
        Iterator<Entry<OperationType, String>> ite = params.entrySet().iterator();
        while (ite.hasNext()) {
            final Entry<OperationType, String> entry = ite.next();
            String str = entry.getValue();
            String result = "";
            if (AndroidUtil.isEmpty(str)) {
                result = result + "userId=" + Configure.getUserId() + "&userPass=" + Configure.getUserPass();
            } else {
                str += ("&userId=" + Configure.getUserId() + "&userPass=" + Configure.getUserPass());
            }
            break;
        }

        createPaymentEx(this.paymentType, this.tradeInfo, params);
    }

    /**
     * 第三方支付
     */
    protected abstract void pay(String info);

    /**
     * 获取本条记录PaymentId
     */
    public int getPaymentId() {
        return paymentId;
    }

    /**
     * Shows the loading state, calls CreateTrade in the background, then dismisses the loading
     * state and, on a response, starts the subclass's payment with the returned request string.
     */
    private void createPaymentEx(final PaymentType paymentType, final Object tradeInfo, final Map<OperationType, String> operations) {
        new AsyncProgressiveTask<Void, Object>(this.context) {
            @Override
            protected void onPreExecute() {
                dismissProgressDialog();
                if (handler != null) {
                    handler.sendEmptyMessage(SHOW_AIL_LOADING);
                } else {
                    dialog.setTipsText("创建订单...");
                    dialog.show();
                }
            }

            @Override
            protected Object doInBackground(Void... params) throws IOException, XmlPullParserException {
                return callWebserviceCreatePaymentEx(paymentType, tradeInfo, operations);
            }

            @Override
            protected void onCancelled(Exception ex) {
                super.onCancelled(ex);
                if (handler != null) {
                    handler.sendEmptyMessage(END_AIL_CREATEERROR_LOADING);
                } else {
                    dialog.cancell();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (handler != null) {
                    handler.sendEmptyMessage(END_AIL_CREATE_LOADING);
                } else {
                    dialog.cancell();
                }
                if (result != null) {
                    LOGGER.debug("response from[CreateTrade]:" + result.toString());
                    // The response must carry RequestString and Id; paymentId is set before pay
                    // runs so the subclass can read it through getPaymentId. A non-numeric Id
                    // makes parseInt throw NumberFormatException.
                    SoapObject ob = (SoapObject) result;
                    String orderInfo = ob.getProperty("RequestString").toString();
                    paymentId = Integer.parseInt(ob.getProperty("Id").toString());
                    pay(orderInfo);
                } else {
                    LOGGER.debug("response from create payment is a null!");
                }
            }
        }.execute();
    }

    /**
     * 调用createPaymentEx方法
     */
    private Object callWebserviceCreatePaymentEx(PaymentType paymentType, Object tradeInfo, Map<OperationType, String> operations)
            throws IOException, XmlPullParserException {
        OperationInfo operationInfo = null;
        // Each entry replaces the previous one, so the OperationInfo sent is built from the entry
        // the iterator yields last; an empty map leaves it null.
        Iterator<Entry<OperationType, String>> ite = operations.entrySet().iterator();
        while (ite.hasNext()) {
            Entry<OperationType, String> entry = ite.next();
            operationInfo = new OperationInfo(entry.getValue(), entry.getKey());
        }

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setName("TradeInfo");
        pi2.setValue(tradeInfo);

        PropertyInfo pi = new PropertyInfo();
        pi.setName("OperationInfo");
        pi.setValue(operationInfo);
        List<Class> listClass = new ArrayList<Class>();
        listClass.add(AlipayTradeInfo.class);
        listClass.add(OperationInfo.class);
        Object result = PaymentServiceWebservice.callCreatePaymentEx("CreateTrade", paymentType, pi, pi2, listClass);
        return result;

    }

    /**
     * Queries the status of paymentID in the background and, on the UI thread, routes the answer
     * either to callback, to another delayed query, or to the refund check.
     */
    public void qryPaymentStatus(int paymentID, PaymentCallback callback) {
        this.paymentId = paymentID;
        this.callback = callback;
        if (this.times > 0) {
            this.times--;
        }
        new AsyncProgressiveTask<Void, Object>(this.context) {
            @Override
            protected void onPreExecute() {
                dismissProgressDialog();
                dialog.setTipsText(tips.getQueryLoadingTips());
                dialog.show();
            }

            @Override
            protected Object doInBackground(Void... params) throws IOException, XmlPullParserException {
                return PaymentServiceWebservice.callQueryPayment("QueryPayment", paymentID);
            }

            @Override
            protected void onCancelled(Exception ex) {
                super.onCancelled(ex);
                dialog.cancell();
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    LOGGER.debug("Response from [QueryPayment] : {}", result.toString());
                    // The response is read as Data, then Result and Detail, with TradeStatus,
                    // OperationsStatus and InternalOrderInfo under Detail; a missing level fails
                    // the cast or lookup.
                    SoapObject dob = (SoapObject) ((SoapObject) result).getProperty("Data");
                    String actionResult = dob.getProperty("Result").toString();
                    // Any Result other than "0" only dismisses the dialog, without calling back.
                    if ("0".equals(actionResult)) {
                        SoapObject ccob = (SoapObject) dob.getProperty("Detail");
                        String tradeStatus = ccob.getProperty("TradeStatus").toString();
                        // A successful trade is judged by its OperationsStatus: success hands
                        // InternalOrderInfo to the callback, pending waits and re-queries, failure
                        // goes to the refund check, and any other value is reported as unknown.
                        if (TradeStatus.TRADE_SUCCESS_OR_FINISHED.toString().equals(tradeStatus)) {
                            String opStatus = ccob.getProperty("OperationsStatus").toString();
                            if (OperationsStatus.OPERATIONS_SUCCESS.toString().equals(opStatus)) {
                                dialog.cancell();
                                SoapObject ioiob = (SoapObject) ccob.getProperty("InternalOrderInfo");
                                callback.qryCallbackByOpSuccess(ioiob);
                            } else if (OperationsStatus.OPERATIONS_PENDING.toString().equals(opStatus)) {
                                waitDuration("operation");
                            } else if (OperationsStatus.OPERATIONS_FAILED.toString().equals(opStatus)) {
                                checkRefundStatus(ccob, paymentID, callback);
                            } else {
                                dialog.cancell();
                                callback.qryCallbackByUnkown(null);
                            }
                        } else if (TradeStatus.TRADE_CLOSED_OR_INVALID.toString().equals(tradeStatus)) {
                            checkRefundStatus(ccob, paymentID, callback);
                        } else if (TradeStatus.TRADE_PENDING.toString().equals(tradeStatus)) {
                            waitDuration("trade");
                        } else {
                            dialog.cancell();
                            callback.qryCallbackByUnkown(null);
                        }
                    } else {
                        dialog.cancell();
                    }
                }
            }
        }.execute();
    }

    // 获取opMessage的内容
    private String getOpResult(String result) {
        // Scans the XML for data elements and returns the message attribute of the last one found;
        // it returns null when there is none, and after a parse or read error returns whatever was
        // found before it.
        String resultMessage = null;
        XmlPullParser parser = Xml.newPullParser();
        StringReader read = new StringReader(result.toString());
        try {
            parser.setInput(read);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                case XmlPullParser.START_TAG:
                    if ("data".equals(parser.getName())) {
                        resultMessage = parser.getAttributeValue(null, "message");
                    }
                    break;
                default:
                    break;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (read != null) {
                read.close();
            }
        }
        return resultMessage;
    }

    /**
     * 校验退款状态
     * 
     * @param so
     * @param paymentID
     * @param callback
     */
    private void checkRefundStatus(SoapObject so, int paymentID, PaymentCallback callback) {
        // A failed or absent refund and a successful refund each dismiss the dialog and pass the
        // message from OpResult to the callback; pending waits and re-queries; any other value
        // does nothing.
        String refundStatus = so.getProperty("RefundStatus").toString();
        SoapObject ioiob = (SoapObject) so.getProperty("InternalOrderInfo");
        String OpMessage = "";
        // OpMessage stays an empty string when this child is absent.
        if (ioiob.hasProperty("InternalOpeartionInfo")) {
            String ioop = ((SoapObject) ioiob.getProperty("InternalOpeartionInfo")).getProperty("OpResult").toString();
            OpMessage = getOpResult(ioop);
        }
        if (RefundStatus.REFUND_FAILED.toString().equals(refundStatus) || RefundStatus.REFUND_NOT_EXIST.toString().equals(refundStatus)) {
            dialog.cancell();
            callback.qryCallbackByRfFailed(OpMessage);
        } else if (RefundStatus.REFUND_SUCCESS.toString().equals(refundStatus)) {
            dialog.cancell();
            callback.qryCallbackByRfSuccess(OpMessage);
        } else if (RefundStatus.REFUND_PENDING.toString().equals(refundStatus)) {
            waitDuration("refund");
        }
    }

    /**
     * Retry restarts qryPaymentStatus with the budget that waitDuration has just refilled;
     * Negative does nothing, so polling stops there.
     */
    private void showNoticeDialog(String msg, final int paymentID, final PaymentCallback callback) {
        AndroidUtil.showNormalDialog(context, msg, "重试", "取消", new NormalDialogCallback() {

            @Override
            public void Positive() {
                qryPaymentStatus(paymentID, callback);
            }

            @Override
            public void Negative() {

            }
        });
    }

    /**
     * Wraps a title-less Dialog whose layout holds a single tips text; show and cancell check the
     * current state, so calling either twice is harmless.
     */
    public class LoadingDialog {
        private Dialog _dialog = null;
        private TextView _tips;
        private Activity _context;
        private String _message;
        // 外部点击后退出，默认false
        private boolean _isClickableOutside = false;
        // dialog背后变透明，默认false
        private boolean _isTranslucence = false;

        public LoadingDialog(Activity context) {
            this._context = context;
            initDialog();
        }

        public LoadingDialog(Activity context, String msg) {
            this._context = context;
            this._message = msg;
            initDialog();
        }

        /** 初始化dialog */
        private void initDialog() {
            // The layout must contain a TextView with id tips, since setTipsText uses _tips right
            // away.
            View view = LayoutInflater.from(_context).inflate(R.layout.loading_view_dialog, null);
            _tips = (TextView) view.findViewById(R.id.tips);
            setTipsText(_message);

            // _isTranslucence is false at construction, so the NoTitleDialogAndTransparent style
            // is the one used.
            if (_isTranslucence) {
                _dialog = new Dialog(_context, R.style.NoTitleDialog);
            } else {
                _dialog = new Dialog(_context, R.style.NoTitleDialogAndTransparent);
            }

            _dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            _dialog.setCanceledOnTouchOutside(_isClickableOutside);
        }

        public void setTipsText(String msg) {
            this._message = msg;

            // Text that AndroidUtil.isEmpty rejects clears and hides the view instead of showing
            // an empty line.
            if (!AndroidUtil.isEmpty(_message)) {
                _tips.setText(_message);
                _tips.setVisibility(View.VISIBLE);
            } else {
                _tips.setText("");
                _tips.setVisibility(View.GONE);
            }
        }

        public void show() {
            if (_dialog != null && !_dialog.isShowing()) {
                _dialog.show();
            }
        }

        public void cancell() {
            if (_dialog != null && _dialog.isShowing()) {
                _dialog.dismiss();
            }
        }

        /**
         * Drops the Dialog reference without dismissing it; later show and cancell calls are then
         * skipped.
         */
        public void clear() {
            _dialog = null;
        }
    }
}
