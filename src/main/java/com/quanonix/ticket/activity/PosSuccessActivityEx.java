/*
 * Shows a concession order's result screen: pickup id, pickup password, pay time, cinema, status,
 * ordered goods, and a 2D code or barcode of the pickup id. When the caller passes the hold detail
 * in the intent, it is shown at once. Otherwise the payment helper queries the order's trade
 * result, its progress and result arrive as messages on PayHandler, and initOrderResult fills the
 * screen from the returned hold detail. Either path may text the pickup id and password to the
 * given phone number, and leaving the screen returns to MainActivity.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.PosOrderAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.order.PhoneMessageHelper;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.Director;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.TradesResultResponse;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.BarcodeCreater;

import java.lang.ref.WeakReference;
import java.util.List;

public class PosSuccessActivityEx extends BaseActivity implements View.OnClickListener {

	private PosOrderAdapter adapter;
	/**
	 * Hold detail of the order, which stays null until known. onClick only switches code tabs
	 * while it is non-empty, and initOrderResult sets it after a successful query.
	 */
	private GoodsHoldDetail result;
	private List<Good> buyGoods;
	private String phoneNumber;
	private Cinema cinemaObject;
	private MemberCardInfo memberCardInfo;
	private ListView pos_list;
	private TextView title, pos_cinema, pos_pay_time, pos_state;
	private TextView pos_order_pass;
	private TextView pos_order_pass_ex;
	private ImageView posOrder_decode, posOrder_barcode, posOrder_codeImage;
	private Button back;

	// 获取订单支付结果
	private Director director = new Director();
	private APaymentHelper aPaymentHelper;
	private PayHandler handler;
	private OrderResult mOrderResult;
	private int paymentId;
	private Goods goods;
	private OrderObject _orderObject;
	/**
	 * These status codes are compared with the hold detail's status in initResult; any other value
	 * leaves the state text as laid out.
	 */
	private static final String CINEMA_GOODS_ORDER_STATUS_TAKEN = "Y";//已取取货状态
	private static final String CINEMA_GOODS_ORDER_STATUS_NOT_TAKEN = "N";//未取货状态
	private static final String CINEMA_GOODS_ORDER_STATUS_CANCEL = "C";//已退货

	private CinemaConfig cinemaConfig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posorder);
		// init must run first, because initResult writes to the views and passes on the handler
		// that init creates.
		init();
		initResult();
	}

	private void init() {
		Intent intent = getIntent();
		cinemaObject = ((Cinema) intent.getSerializableExtra("cinemaObject"));
		result = (GoodsHoldDetail) intent.getSerializableExtra("result");
		phoneNumber = ((String) intent.getSerializableExtra("phoneNumber"));
		memberCardInfo = (MemberCardInfo) intent
				.getSerializableExtra("memberCardInfo");
		goods = (Goods) intent.getSerializableExtra("buyGoods");
		_orderObject=(OrderObject) intent.getSerializableExtra("orderObject");
		// paymentId keeps its default 0 when the extra is absent, since the unboxing cast would
		// fail on a null value.
		if(intent.getSerializableExtra("paymentId")!=null)
			paymentId=(Integer)intent.getSerializableExtra("paymentId");
		title = (TextView) findViewById(R.id.headerName);
		title.setText("卖品订单");
		pos_pay_time = (TextView) findViewById(R.id.pos_pay_time);
		pos_cinema = (TextView) findViewById(R.id.pos_cinema);
		pos_state = (TextView) findViewById(R.id.pos_state);
		pos_order_pass = (TextView) findViewById(R.id.pos_order_pass);
		pos_order_pass_ex = (TextView) findViewById(R.id.pos_order_pass_ex);
		posOrder_decode = (ImageView) findViewById(R.id.posOrder_decode);
		posOrder_barcode = (ImageView) findViewById(R.id.posOrder_barcode);
		posOrder_codeImage = (ImageView) findViewById(R.id.posOrder_codeImage);
		back = (Button) findViewById(R.id.headerBack);
		pos_list = (ListView) findViewById(R.id.pos_list);
		pos_list.setClickable(false);
		back.setOnClickListener(this);
		posOrder_decode.setOnClickListener(this);
		posOrder_barcode.setOnClickListener(this);
		// Created here so it exists before initResult may start the trade query.
		handler = new PayHandler(this);
	}

	private void initAdapter() {
		adapter = new PosOrderAdapter(buyGoods, this);
		pos_list.setAdapter(adapter);
		// Must follow setAdapter, since the height is computed from the adapter's rows.
		setListViewHeight(pos_list);
	}

	/**
	 * 纠正listview高度
	 */
	private void setListViewHeight(ListView listView) {
		// Fixes the list's height to the sum of its rows so every row is laid out at once. Each
		// row is built and measured with measure(0, 0), which means unspecified width and height.
		// Dividers between rows and 10 px are then added; for example, three 100 px rows with a 2
		// px divider give 300 + 4 + 10 = 314. Without an adapter the height is left unchanged.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int count = adapter.getCount();
		float total = 0;

		for (int i = 0; i < count; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			total += listItem.getMeasuredHeight();
		}

		// With zero rows, count - 1 is -1, so the height becomes 10 minus one divider height.
		total += listView.getDividerHeight() * (count - 1) + 10;
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		lp.height = (int) total;
		listView.setLayoutParams(lp);
	}

	private void initResult() {
		// A hold detail from the intent means the order is already settled, so everything is shown
		// directly.
		if (result != null) {
			pos_order_pass.setText(result.getId());
			pos_order_pass_ex.setText(result.getPass());
			buyGoods = result.getListGood();
			pos_pay_time.setText(result.getDatetime());

			if (cinemaObject != null)
				pos_cinema.setText(cinemaObject.getName());

			if (CINEMA_GOODS_ORDER_STATUS_TAKEN.equals(result.getStatus())) {
				pos_state.setText("已取");
			} else if (CINEMA_GOODS_ORDER_STATUS_NOT_TAKEN.equals(result
					.getStatus())) {
				pos_state.setText("未取");
			} else if (CINEMA_GOODS_ORDER_STATUS_CANCEL.equals(result
					.getStatus())) {
				pos_state.setText("已退");
			}

			// Starts on the 2D-code tab; onClick toggles between the same two selected states.
			posOrder_decode.setSelected(true);
			posOrder_barcode.setSelected(false);
			initDecode(result.getId(), posOrder_codeImage);
			initAdapter();

			cinemaConfig = Global.sharedGlobal(this).getCinemaConfig();
			// Texting here depends on the global cinema config flag, while initOrderResult checks
			// the cinema's SMS identities instead.
			if (cinemaConfig!=null&&"Y".equals(cinemaConfig.getFixPosSms())) {
				sendPhoneMessage(replaceAllMsg(result.getId(), result.getPass()),result.getId());
			}
		} else {//未付款以前的情况
			// 向服务器查询交易结果
			pos_state.setVisibility(View.GONE);
			// _orderObject must be set in this path. Its create-order number is passed as both
			// query arguments, and the results come back on handler.
			aPaymentHelper = director.createALIPayment();
			aPaymentHelper.qryTradesResult(this,
					_orderObject.getCreateOrderNo(),
					_orderObject.getCreateOrderNo(), handler, showErrorMessage);
		}
	}

	/**
	 * 显示提示信息用户选择的回调
	 */
	NormalDialogCallback callback = new NormalDialogCallback() {

		// A positive answer re-runs initResult; with result still null, this sends the trade query
		// again.
		@Override
		public void Positive() {
			initResult();
		}

		@Override
		public void Negative() {

		}

	};

	private ShowErrorMessage showErrorMessage = new ShowErrorMessage() {

		// Shows a yes/no dialog with the helper's error text and passes the user's answer to the
		// callback supplied with it.
		@Override
		public void showMessageDialog(String errorMessage,
				NormalDialogCallback callback) {
			AndroidUtil.showNormalDialog(PosSuccessActivityEx.this,
					errorMessage, "是", "否", callback);
		}

		@Override
		public void cancelOpeartion() {

		}
	};

	/**
	 * Static and holding the activity only weakly, so pending messages do not keep a closed screen
	 * alive. Messages that arrive after the activity is collected are dropped.
	 */
	private static class PayHandler extends Handler {
		private WeakReference<PosSuccessActivityEx> wActivity;

		public PayHandler(PosSuccessActivityEx activity) {
			this.wActivity = new WeakReference<PosSuccessActivityEx>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PosSuccessActivityEx activity = wActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case APaymentHelper.QRY_QRYTRADESRESULT_LOADING:
					if (wActivity != null) {
						AndroidUtil.ShowLoadingDialog(activity, "获取交易结果...",
								false);
					}
					break;
				case APaymentHelper.END_QRYTRADESRESULT_LOADING:
					AndroidUtil.cancellLoadingDialog();
					break;
				case APaymentHelper.QRY_QRYTRADESRESULT_SUCCESS:
					// For this message type, msg.obj must be a TradesResultResponse.
					activity.mOrderResult = ((TradesResultResponse) msg.obj).Result.data;
					AndroidUtil.showToast(activity, "下单成功");
					activity.initOrderResult();
					break;
				}
			}
		}

	}

	/**
	 * Fills the screen after a successful trade query. The goods list comes from the intent's
	 * Goods, so goods and cinemaObject must be non-null here. The pickup fields, the code image
	 * and result are only set when the hold detail has a non-empty password; otherwise result
	 * stays null and the code tabs do nothing.
	 */
	private void initOrderResult() {
		if (mOrderResult != null) {
			buyGoods = goods.getListGoods();
			initAdapter();
			//获取手机发送短信的状态
			if(AndroidUtil.isOpenSms("fixPos",cinemaObject.getSmsIdentitys()) && mOrderResult.getHoldDetail() != null)
			sendPhoneMessage(replaceAllMsg(mOrderResult.getHoldDetail().getId(), mOrderResult.getHoldDetail().getPass()),mOrderResult.getHoldDetail().getId());
			if (mOrderResult.getHoldDetail() != null
					&& !AndroidUtil
							.isEmpty(mOrderResult.getHoldDetail().getPass())) {
				result = mOrderResult.getHoldDetail();
				pos_order_pass.setText("取货号：" + mOrderResult.getHoldDetail().getId());
				pos_pay_time.setText(mOrderResult.getHoldDetail().getDatetime());
				posOrder_decode.setSelected(true);
				posOrder_barcode.setSelected(false);
				// The 2D code encodes the pickup id, as in initResult and the tabs.
				initDecode(mOrderResult.getHoldDetail().getId(),
						posOrder_codeImage);

				pos_order_pass_ex.setText(mOrderResult.getHoldDetail().getPass());

			}
		}
	}

	// 发送短信
	private void sendPhoneMessage(String msg,String identity) {
		// Texts only to a non-empty number that passes the mobile check. Success shows a toast,
		// while failure or cancellation shows nothing.
		if (phoneNumber != null && !phoneNumber.equals("")) {
			if (AndroidUtil.validateMoblie(phoneNumber)) {
				PhoneMessageHelper pmh = new PhoneMessageHelper();
				// cinemaObject must be non-null, because its link id is sent with the message.
				pmh.sendMessage(this, cinemaObject.getLinkId(), phoneNumber, msg,PhoneMessageHelper.InvokeType.FIXPOS,identity,PhoneMessageHelper.SystemType.WAP,new ServiceCallback() {

					@Override
					public void onPrevious() {
					}

					@Override
					public void onComplete(Object obj) {
						 AndroidUtil.showToast(PosSuccessActivityEx.this,
						 "卖品订单短信已发送，请注意查收！");
					}

					@Override
					public void onCancelled(Exception e) {
					}
				});
			}
		}
	}

	/**
	 * Fills the SMS template in order: every ## becomes the cinema name, then every OI the pickup
	 * id and every PW the password, so an OI or PW inside the cinema name is replaced too. The
	 * values pass through String.replaceAll, so $ and backslash in them act as replacement syntax.
	 */
	private String replaceAllMsg(String OI, String PW) {
		String msg = getResources().getString(R.string.msg_content_pos);
		msg = msg.replaceAll("##", cinemaObject.getName());
		msg = msg.replaceAll("OI", OI);
		msg = msg.replaceAll("PW", PW);
		return msg;
	}

	@Override
	public void onClick(View v) {
		// Both tabs draw the pickup id from result into the same ImageView, and they are ignored
		// while result is empty.
		if (back == v) {
			skipToHome();
		} else if (v == posOrder_decode && !AndroidUtil.isEmpty(result)) {
			posOrder_decode.setSelected(true);
			posOrder_barcode.setSelected(false);
			initDecode(result.getId(), posOrder_codeImage);

		} else if (v == posOrder_barcode && !AndroidUtil.isEmpty(result)) {
			posOrder_decode.setSelected(false);
			posOrder_barcode.setSelected(true);
			initBarcode(result.getId(), posOrder_codeImage);
		}
	}

	@Override
	public void onBackPressed() {
		// A back press while the loading dialog is up only closes the dialog.
		if(AndroidUtil.isLoadingDialog()){
			AndroidUtil.cancellLoadingDialog();
		}else{
		skipToHome();
		}
	}

	private void initDecode(String confirmationId, ImageView codeImage) {
		Bitmap decodeBitmap = BarcodeCreater
				.Create2DCode(confirmationId);
		codeImage.setImageBitmap(decodeBitmap);
	}

	private void initBarcode(String confirmationId, ImageView codeImage) {
		Bitmap barcodeBitmap = BarcodeCreater
				.creatBarcode(confirmationId);
		codeImage.setImageBitmap(barcodeBitmap);
	}

	private void skipToHome() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity in the task and closes the activities above
		// it, this screen included.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page is reported under a name without the Ex suffix, and onPause ends that same
		// name.
		MobclickAgent
				.onPageStart("com.quanonix.ticket.activity.PosSuccessActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.PosSuccessActivity");
		MobclickAgent.onPause(this);
	}
}
