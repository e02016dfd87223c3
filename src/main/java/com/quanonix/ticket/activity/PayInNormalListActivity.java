/*
 * Lets the user pick a plain payment method and place the order through the shared MixPayManager,
 * which holds the selection and the total. The manager is obtained with this activity's
 * HelperHandler. Progress from ordering, trade creation and payment arrives as handler messages
 * that open or close loading dialogs, store order and trade numbers and re-enable the pay button.
 * WeChat is confirmed on return: once trade info has been fetched for a WEIXINPAY selection, the
 * next onResume queries the trade result. Alipay outcomes other than success end the screen with
 * "pay_result" set to "cancel" or "fail".
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.TicketNormalAdapter;
import com.quanonix.ticket.helper.order.MixPayManager;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.AliIPay;
import com.quanonix.ticket.helper.pay.Director;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 普通（未二次定位）支付方式列表：支付宝、微信、现金。与TicketPayMethodActivity共用MixPayManager，
 * 支付失败或取消时以"pay_result"返回
 */
public class PayInNormalListActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private TextView title;
	private TextView totalMoney;
	private ListView normalList;
	private Button ensurePay;
	private TicketNormalAdapter adapter;
	private List<BookingType> listN;
	private MixPayManager mixHelper;
	private HelperHandler handler;
	/**
	 * Read from the intent and passed to getNormalList, so the caller decides which methods are
	 * listed.
	 */
	private boolean isShowBuy = true;

	private String createOrderNo;
	private String createTradeNo;
	/** 已调起微信支付，回到本界面时查询交易结果 */
	private boolean weixinPaying = false;
	/**
	 * Created only when a WeChat result query starts. onDestroy cancels its task if it exists.
	 */
	private APaymentHelper wxPaymentHelper;

	/**
	 * Both callbacks re-enable the pay button that onClick disabled, so an error dialog or a
	 * cancelled operation lets the order be placed again.
	 */
	private ShowErrorMessage showErrorMessage = new ShowErrorMessage() {

		@Override
		public void showMessageDialog(String message, NormalDialogCallback callback) {
			ensurePay.setEnabled(true);
			AndroidUtil.showNormalDialog(PayInNormalListActivity.this, message, "是", "否", callback);
		}

		@Override
		public void cancelOpeartion() {
			ensurePay.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_in_normal_list);
		isShowBuy = getIntent().getBooleanExtra("isShowBuy", true);
		handler = new HelperHandler(this);
		// The handler is created first because the manager is given it and reports progress
		// through it.
		mixHelper = MixPayManager.getInstance(this, handler);
		listN = mixHelper.getNormalList(isShowBuy);

		back = (Button) findViewById(R.id.headerBack);
		title = (TextView) findViewById(R.id.headerName);
		totalMoney = (TextView) findViewById(R.id.apnl_total_money);
		normalList = (ListView) findViewById(R.id.apnl_normal_list);
		ensurePay = (Button) findViewById(R.id.apnl_ensure_pay);
		title.setText("支付方式");
		totalMoney.setText(mixHelper.getTotal());
		// The adapter gets the same handler. The handler's SELECT_NORMAL_PRIVILEGE_TN_SELECT_BT
		// case treats arg1 as a row position, which gives a second path to selectPayMethod besides
		// row clicks.
		adapter = new TicketNormalAdapter(this, handler, listN, mixHelper.getSelectPayMethod());
		normalList.setAdapter(adapter);

		back.setOnClickListener(this);
		ensurePay.setOnClickListener(this);
		normalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPayMethod(position);
			}
		});
	}

	private void selectPayMethod(int position) {
		// The manager holds the choice, and the adapter is handed it again so the highlighted row
		// matches.
		mixHelper.setSelectPayMethod(listN.get(position));
		adapter.setSelectBookingTypeAndList(mixHelper.getSelectPayMethod(), listN);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			goBack(null);
		} else if (v == ensurePay) {
			// The enabled check and the disable below block a second placeOrder while one is
			// running. Only showErrorMessage and the handler's END_PAY_ERROR_LOADING,
			// END_PAY_LOADING and CAN_CLICK cases enable the button again.
			if (ensurePay.isEnabled()) {
				if (mixHelper.getSelectPayMethod() == null) {
					AndroidUtil.showToast(this, "请选择支付方式");
				} else {
					ensurePay.setEnabled(false);
					mixHelper.placeOrder(showErrorMessage);
				}
			}
		}
	}

	/**
	 * 返回TicketPayMethodActivity，清除所选的普通支付方式，使其可以重新选择优惠方式或再次进入本界面
	 */
	private void goBack(String payResult) {
		mixHelper.setSelectPayMethod(null);
		// Null means a plain back. No result is set, so the caller gets the default
		// RESULT_CANCELED.
		if (payResult != null) {
			Intent intent = new Intent();
			intent.putExtra("pay_result", payResult);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses a visible loading dialog; a press with no dialog showing leaves the
		// screen.
		if (AndroidUtil.isLoadingDialog()) {
			AndroidUtil.cancellLoadingDialog();
		} else {
			goBack(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从微信返回：向服务器查询交易结果，成功时收到272
		if (weixinPaying) {
			// Cleared before querying, so each WeChat launch triggers at most one result query.
			weixinPaying = false;
			wxPaymentHelper = new Director().createWXPayment();
			wxPaymentHelper.qryTradesResult(this, createTradeNo, createOrderNo, handler, showErrorMessage);
		}
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.PayInNormalListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any loading dialog is closed whenever the screen pauses, for example when another app's
		// payment screen opens.
		AndroidUtil.cancellLoadingDialog();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.PayInNormalListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (wxPaymentHelper != null) {
			wxPaymentHelper.cancelAsyncTask();
		}
		super.onDestroy();
	}

	/**
	 * Holds the activity weakly and ignores messages once the activity has been collected.
	 */
	private static class HelperHandler extends Handler {
		private WeakReference<PayInNormalListActivity> wActivity;

		public HelperHandler(PayInNormalListActivity activity) {
			wActivity = new WeakReference<PayInNormalListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PayInNormalListActivity activity = wActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case MixPayManager.SELECT_NORMAL_PRIVILEGE_TN_SELECT_BT:
					activity.selectPayMethod(msg.arg1);
					break;
				case APaymentHelper.CREATEPAYMENT_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在创建订单...", false);
					break;
				case APaymentHelper.END_CREATEPAYMENT_LOADING:
					// A null obj keeps the previous order number. A non-null one is stored both
					// here and in the manager.
					if (msg.obj != null) {
						activity.createOrderNo = (String) msg.obj;
						activity.mixHelper.setCreateOrderNo(activity.createOrderNo);
					}
					AndroidUtil.cancellLoadingDialog();
					break;
				case APaymentHelper.CREATETRADES_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在创建交易...", false);
					break;
				case APaymentHelper.END_CREATETRADES_LOADING:
					if (msg.obj != null) {
						activity.createTradeNo = (String) msg.obj;
						activity.mixHelper.setCreateTradeNo(activity.createTradeNo);
					}
					AndroidUtil.cancellLoadingDialog();
					break;
				case APaymentHelper.QRY_CREATETRADES_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在获取创建交易信息...", false);
					break;
				case APaymentHelper.END_QRY_CREATETRADES_LOADING:
					AndroidUtil.cancellLoadingDialog();
					// Only a WEIXINPAY selection sets weixinPaying, which makes the next onResume
					// query the trade result.
					if (activity.mixHelper.getSelectPayMethod() != null
							&& "WEIXINPAY".equals(activity.mixHelper.getSelectPayMethod().getPaymentMethod())) {
						activity.weixinPaying = true;
					}
					break;
				case APaymentHelper.QRY_QRYTRADESRESULT_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "获取交易结果...", false);
					break;
				case APaymentHelper.END_QRYTRADESRESULT_LOADING:
					AndroidUtil.cancellLoadingDialog();
					break;
				case APaymentHelper.QRY_QRYTRADESRESULT_SUCCESS:
					// The server has confirmed the WeChat trade, so the manager takes its success
					// path.
					activity.mixHelper.actionSuccessResultForWeixin();
					break;
				case AliIPay.SUCCESS:
					activity.mixHelper.actionSuccessResultForAli();
					break;
				case AliIPay.CANCEL:
					activity.goBack("cancel");
					break;
				case AliIPay.FAILED:
				case AliIPay.CODE_ERROR:
				case AliIPay.CONNECT_ERROR:
				case AliIPay.ERROR:
				case AliIPay.PROCESSING:
				case AliIPay.NOALI:
					// These six Alipay outcomes, PROCESSING included, all return "fail" to the
					// caller.
					activity.goBack("fail");
					break;
				case MixPayManager.SHOW_CASH_PAY_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在现金下单...", false);
					break;
				case MixPayManager.END_PAY_ERROR_LOADING:
					// There is no break, so after the toast this falls through to the shared
					// branch that closes the dialog and re-enables the pay button.
					AndroidUtil.showToast(activity, "支付失败，请重新尝试");
				case MixPayManager.END_PAY_LOADING:
				case MixPayManager.CAN_CLICK:
					AndroidUtil.cancellLoadingDialog();
					activity.ensurePay.setEnabled(true);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
}
