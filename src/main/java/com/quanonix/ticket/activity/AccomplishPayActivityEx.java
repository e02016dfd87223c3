/*
 * Shows the confirmation screen after a cinema ticket payment. It reads the order, show, cinema,
 * booking type and payment data from the launching intent, fills in the film, seat and fee labels,
 * and draws the pickup numbers as 2D codes or barcodes. For Alipay and WeChat payments an
 * APaymentHelper is asked for the trade result, and PayHandler receives it on the main thread,
 * stores it, saves the ticket and fills in the codes. Other payments use the OrderResult passed in
 * and may send an SMS. The status field decides whether the right header button re-queries the
 * trade or goes home, and the error callbacks switch it to home.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.order.PhoneMessageHelper;
import com.quanonix.ticket.helper.order.PhoneMessageHelper.InvokeType;
import com.quanonix.ticket.helper.order.PhoneMessageHelper.OrderMethod;
import com.quanonix.ticket.helper.order.PhoneMessageHelper.SystemType;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.Director;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.OrderShow;
import com.quanonix.ticket.model.TradesResultResponse;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.BarcodeCreater;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 支付完成.
 */
public class AccomplishPayActivityEx extends BaseActivity implements
		View.OnClickListener {

	private Button backBt, headerRight;
	private View feeLayout, feeLineLayout;
	private String selectPayMethod;
	private MemberCardInfo mMemberCardInfo;
	private OrderObject mOrderObject;
	private TextView ticketNumber, posNumber, headerBackTips, title;
	private TextView totalMoneyLabel;
	private String mPhoneNumber;
	private String total;
	private Goods buyGoods;
	private String ticketCount = "";
	private LinearLayout select_code, pos_select_code, posLayout,
			pos_pass_label;
	private Cinema cinema;
	private BookingType mBookingType;
	private OrderResult mOrderResult;
	private TextView aap_pos_pass;

	private Director director;
	private APaymentHelper aPaymentHelper;
	private Handler handler;

	/**
	 * The two values of status; each tells what a click on headerRight does.
	 */
	private static final int REFRESH = 2000;
	private static final int HOME = 2002;

	/**
	 * initComponent sets this to HOME before initData can put it back to REFRESH, so by the first
	 * click it is REFRESH only where aPaymentHelper was created.
	 */
	private int status = REFRESH;
	private TextView posMessage, accomplish_pay_tips;

	private TextView filmName, showDatetime, cinemaName, hall, seats,
			ticketType, fee, totalMoney;

	private ImageView filmOrder_decode, filmOrder_barcode,
			filmOrder_codeImage, posOrder_decode, posOrder_barcode,
			posOrder_codeImage;

	private OrderShow mOrderShow;

	/**
	 * Set in getIntentParams from the payment and booking methods; stays null when no case
	 * matches, and then initData sends no SMS.
	 */
	private PhoneMessageHelper.OrderMethod oMethod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accomplish_pay_ex);
		// Must run before initData, which uses director to create the payment helper for online
		// payments.
		initHelper();
		// Intent data must be read before initComponent and initData, which read mOrderShow,
		// cinema and the booking type.
		getIntentParams();
		initView();
		initListener();
		initData();
	}

	/**
	 * For MBC and CASH, booking method "订票" (reserve) gives an ORDER method and anything else a
	 * BUY method; ALI and VOU always map to buys. Without a booking type, selectPayMethod alone
	 * picks a buy method, and a CASH value there leaves oMethod null.
	 */
	private void getIntentParams() {
		Intent intent = getIntent();
		mOrderShow = (OrderShow) intent.getSerializableExtra("orderShow");
		mOrderResult = (OrderResult) intent
				.getSerializableExtra("orderResult");
		mOrderObject = (OrderObject) intent
				.getSerializableExtra("orderObject");
		mPhoneNumber = intent.getStringExtra("phoneNumber");
		cinema = (Cinema) intent.getSerializableExtra("cinema");
		mBookingType = (BookingType) intent
				.getSerializableExtra("bookingType");
		selectPayMethod = (String) intent
				.getSerializableExtra("selectPayMethod");
		mMemberCardInfo = (MemberCardInfo) intent
				.getSerializableExtra("memberCardInfo");
		ticketCount = (String) intent
				.getSerializableExtra("ticketCount");
		buyGoods = (Goods) intent.getSerializableExtra("buyGoods");
		total = (String) intent.getSerializableExtra("total");
		
		if (mBookingType != null) {
			if(mBookingType.getPaymentMethod().equals("MBC")){
					if(mBookingType.getBookingMethod().equals("订票")){
						oMethod = OrderMethod.MEMBER_ORDER;
					}else{
						oMethod = OrderMethod.MEMBER_BUY;
					}
			}else if(mBookingType.getPaymentMethod().equals("CASH")){
				if(mBookingType.getBookingMethod().equals("订票")){
					oMethod = OrderMethod.CASH_ORDER;
				}else{
					oMethod = OrderMethod.CASH_BUY;
				}
			}else if(mBookingType.getPaymentMethod().equals("ALI")){
				oMethod = OrderMethod.ALI_BUY;
			}else if(mBookingType.getPaymentMethod().equals("VOU")){
				oMethod = OrderMethod.VOUCHER_BUY;
			}
		}else if(!AndroidUtil.isEmpty(selectPayMethod)){
			if("ALI".equals(selectPayMethod)){
				oMethod = OrderMethod.ALI_BUY;
			}else if("MBC".equals(selectPayMethod)){
				oMethod = OrderMethod.MEMBER_BUY;
			}else if("VOU".equals(selectPayMethod)){
				oMethod = OrderMethod.VOUCHER_BUY;
			}
		}
	}

	private void initHelper() {
		director = new Director();
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.headerBack);
		headerBackTips = (TextView) findViewById(R.id.headerBackTips);
		headerRight = (Button) findViewById(R.id.headerRight);
		headerRight.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.headerName);
		filmName = (TextView) findViewById(R.id.aap_film_name1);
		showDatetime = (TextView) findViewById(R.id.aap_show_datetime1);
		cinemaName = (TextView) findViewById(R.id.aap_cinema_name1);
		hall = (TextView) findViewById(R.id.aap_hall1);
		seats = (TextView) findViewById(R.id.aap_seats1);
		ticketType = (TextView) findViewById(R.id.aap_ticket_type1);
		fee = (TextView) findViewById(R.id.aap_fee1);
		totalMoney = (TextView) findViewById(R.id.aap_total_money1);

		totalMoneyLabel = (TextView) findViewById(R.id.aap_total_money_label1);
		ticketNumber = (TextView) findViewById(R.id.aap_ticket_number1);
		posNumber = (TextView) findViewById(R.id.aap_pos_number1);
		pos_pass_label = (LinearLayout) findViewById(R.id.pos_pass_label);
		aap_pos_pass = (TextView) findViewById(R.id.aap_pos_pass);
		feeLayout = findViewById(R.id.aap_fee_layout1);
		posLayout = (LinearLayout) findViewById(R.id.aap_pos_layout);
		posMessage = (TextView) findViewById(R.id.aap_pos1);
		// The margin is in pixels; the params are set again so the layout picks up the change.
		headerRight.setBackgroundResource(R.drawable.select_pos_selector);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) headerRight
				.getLayoutParams();
		rl.rightMargin = 20;
		headerRight.setLayoutParams(rl);
		headerRight
				.setTextColor(getResources().getColor(R.color.white));

		filmOrder_decode = (ImageView) findViewById(R.id.filmOrder_decode1);
		filmOrder_barcode = (ImageView) findViewById(R.id.filmOrder_barcode1);
		filmOrder_codeImage = (ImageView) findViewById(R.id.filmOrder_codeImage1);
		posOrder_decode = (ImageView) findViewById(R.id.posOrder_decode1);
		posOrder_barcode = (ImageView) findViewById(R.id.posOrder_barcode1);
		posOrder_codeImage = (ImageView) findViewById(R.id.posOrder_codeImage1);
		pos_select_code = (LinearLayout) findViewById(R.id.pos_select_code1);
		select_code = (LinearLayout) findViewById(R.id.select_code1);
		accomplish_pay_tips = (TextView) findViewById(R.id.accomplish_pay_tips);
		// The goods code area, goods number and goods line start hidden; initOrderResult and
		// initData show them only when there is a hold detail with an id or bought goods.
		pos_select_code.setVisibility(View.GONE);
		posNumber.setVisibility(View.GONE);
		posLayout.setVisibility(View.GONE);
	}

	/**
	 * Needs a non-null mOrderShow. Setting HOME here makes home the default action for offline
	 * payments.
	 */
	private void initComponent() {
		headerRight.setText("首页");
		status = HOME;
		title.setText(getResources().getString(R.string.film_order_title));
		filmName.setText(mOrderShow.getFilmName());
		showDatetime.setText(mOrderShow.getShowTime());
		cinemaName.setText(mOrderShow.getCinemaName());
		hall.setText(mOrderShow.getShowHall());
		seats.setText(mOrderShow.getBuySeats());
		ticketType.setText(mOrderShow.getBuyTickets());
		fee.setText("￥" + mOrderShow.getFeeMoney());

	}

	/**
	 * Does nothing while mOrderResult is null, as for online payments until the query succeeds.
	 * The goods number, password label and goods code are filled only when the hold detail has a
	 * non-empty id.
	 */
	private void initOrderResult() {
		if (mOrderResult != null) {
			ticketNumber.setText("取票号：" + mOrderResult.getConfirmationId());

			if (mOrderResult.getHoldDetail() != null
					&& !AndroidUtil.isEmpty(mOrderResult.getHoldDetail()
							.getId())) {
				posNumber.setVisibility(View.VISIBLE);
				posNumber.setText("取货号："
						+ mOrderResult.getHoldDetail().getId());
			}
			if (mOrderResult.getHoldDetail() != null
					&& !AndroidUtil.isEmpty(mOrderResult.getHoldDetail()
							.getId())) {
				pos_pass_label.setVisibility(View.VISIBLE);
				aap_pos_pass.setText(mOrderResult.getHoldDetail().getPass());
			}

			// The film code is drawn as a 2D code first, matching the 2D tab that initData marks
			// as selected.
			initDecode(mOrderResult.getConfirmationId(), filmOrder_codeImage);
			if (mOrderResult.getHoldDetail() != null
					&& !AndroidUtil.isEmpty(mOrderResult.getHoldDetail()
							.getId())) {
				initDecode(mOrderResult.getHoldDetail().getId(),
						posOrder_codeImage);
			}
		}
	}

	/**
	 * Joins item names with commas and cuts the last comma, e.g. "A" and "B" give "A,B," and then
	 * "A,B". The list is non-empty here, so the cut always finds a comma. An empty list gives "".
	 */
	private String getPosName(Goods argBuyGoods) {
		List<Good> listGood = argBuyGoods.getListGoods();
		if (!AndroidUtil.isEmpty(listGood)) {
			String goodName = "";
			for (int i = 0; i < listGood.size(); i++) {
				goodName = goodName + listGood.get(i).getName() + ",";
			}
			return goodName.substring(0, goodName.length() - 1);
		}
		return "";
	}

	private void initListener() {
		backBt.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		ticketNumber.setOnClickListener(this);
		posNumber.setOnClickListener(this);
		headerBackTips.setOnClickListener(this);
		filmOrder_decode.setOnClickListener(this);
		filmOrder_barcode.setOnClickListener(this);
		posOrder_decode.setOnClickListener(this);
		posOrder_barcode.setOnClickListener(this);
	}

	/**
	 * Alipay is detected by selectPayMethod "ALI" or a payment method ending in "ALI", and WeChat
	 * by a "WEIXIN" prefix. Any other case treats the order result as already known.
	 */
	private void initData() {
		initComponent();
		handler = new PayHandler(this);
		if ("ALI".equals(selectPayMethod)
				|| (mBookingType != null
						&& mBookingType.getPaymentMethod() != null && mBookingType
						.getPaymentMethod().endsWith("ALI"))) {
			headerRight.setText("刷新");
			status = REFRESH;
			// Query progress and success arrive as messages on handler; failures go to
			// showErrorMessage, which calls tradeFail.
			aPaymentHelper = director.createALIPayment();
			aPaymentHelper.qryTradesResult(this,
					mOrderObject.getCreateTradeNo(),
					mOrderObject.getCreateOrderNo(), handler, showErrorMessage);
		}else if(mBookingType != null && mBookingType.getPaymentMethod().startsWith("WEIXIN")){
			headerRight.setText("刷新");
			status = REFRESH;
			aPaymentHelper = director.createWXPayment();
			aPaymentHelper.qryTradesResult(this,
					mOrderObject.getCreateTradeNo(),
					mOrderObject.getCreateOrderNo(), handler, showErrorMessage);
		}else {
			// A reservation SMS needs the cinema key "resTicketSms" and an ORDER method, and a
			// purchase SMS needs "fixTicketSms" and a BUY method. sendSMS also checks
			// "fixTicketSms", so a reservation SMS goes out only when the cinema has both keys.
			initOrderResult();
			// 订票，发送短信
			if (cinema.containSmsKeyOrNot("resTicketSms")
					&& (oMethod == OrderMethod.CASH_ORDER || oMethod == OrderMethod.MEMBER_ORDER)) {
				sendSMS();
			}
			// 购票成功之后发送短信
			else if (cinema.containSmsKeyOrNot("fixTicketSms") && (oMethod == OrderMethod.CASH_BUY || oMethod == OrderMethod.MEMBER_BUY || oMethod == OrderMethod.VOUCHER_BUY)) {
				sendSMS();
			}
		}
		// The amount comes from the total passed in, adjusted by the member card in
		// computeForGrade.
		String tm = AndroidUtil.computeForGrade(total, mMemberCardInfo, false);
		// Upgrade policy "5" relabels the amount as points; the value itself is unchanged.
		if (mMemberCardInfo != null
				&& mMemberCardInfo.getUpgradePolicyCd() != null
				&& mMemberCardInfo.getUpgradePolicyCd().equals("5")) {
			totalMoneyLabel.setText("应付点数：");
		}
		// For count-pay cards the amount is worked out again from the ticket money, not the total,
		// and the count is added, e.g. with ticketCount "2" it ends in "(2次)". The fee row is
		// hidden.
		if (mMemberCardInfo != null
				&& "Y".equals(mMemberCardInfo.getIsCountPayCard())) {
			totalMoneyLabel.setText("应付次数：");
			tm = AndroidUtil.computeForGrade(
					mOrderShow.getTicketMoney(), mMemberCardInfo, false)
					+ "(" + ticketCount + "次)";
			feeLayout.setVisibility(View.GONE);
			if (feeLineLayout != null) {
				feeLineLayout.setVisibility(View.GONE);
			}
		}
		totalMoney.setText(tm);
		if (buyGoods != null) {
			posLayout.setVisibility(View.VISIBLE);
			posMessage.setText(getPosName(buyGoods));
		}
		// Both code pairs start on the 2D tab; the selected flags only style the tab buttons.
		filmOrder_decode.setSelected(true);
		filmOrder_barcode.setSelected(false);
		posOrder_decode.setSelected(true);
		posOrder_barcode.setSelected(false);
		initTips();
	}

	/**
	 * Puts "暂无" (none) in both numbers and turns the header button into a home button, so a
	 * further click leaves instead of querying again.
	 */
	private void tradeFail() {
		ticketNumber.setText("暂无");
		posNumber.setText("暂无");
		headerRight.setText("首页");
		status = HOME;
	}

	@Override
	public void onClick(View v) {
		if (v == backBt || v == headerBackTips) {
			skipToHome();
		} else if (v == headerRight) {
			if (status == HOME) {
				skipToHome();
			}else if (status == REFRESH) {
				// aPaymentHelper is set here, because status is REFRESH only in the online payment
				// branches that create it.
				aPaymentHelper.qryTradesResult(this,
						mOrderObject.getCreateTradeNo(),
						mOrderObject.getCreateOrderNo(), handler,
						showErrorMessage);
			}
		} else if (v == posOrder_decode) {
			// The selected flags of each pair follow which image is drawn; both images of a pair
			// share one ImageView, so each click replaces the picture.
			posOrder_decode.setSelected(true);
			posOrder_barcode.setSelected(false);
			initDecode(mOrderResult.getHoldDetail().getId(), posOrder_codeImage);
		} else if (v == posOrder_barcode) {
			posOrder_decode.setSelected(false);
			posOrder_barcode.setSelected(true);
			initBarcode(mOrderResult.getHoldDetail().getId(), posOrder_codeImage);
		} else if (v == filmOrder_decode) {
			filmOrder_decode.setSelected(true);
			filmOrder_barcode.setSelected(false);
			if (mOrderResult != null) {
				initDecode(mOrderResult.getConfirmationId(), filmOrder_codeImage);
			}
		} else if (v == filmOrder_barcode) {
			filmOrder_decode.setSelected(false);
			filmOrder_barcode.setSelected(true);
			if (mOrderResult != null) {
				initBarcode(mOrderResult.getConfirmationId(), filmOrder_codeImage);
			}
		} else if (v == ticketNumber) {
			pos_select_code.setVisibility(View.GONE);
			select_code.setVisibility(View.VISIBLE);
		} else if (v == posNumber) {
			pos_select_code.setVisibility(View.VISIBLE);
			select_code.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws the given text as a 2D code into the view. initBarcode uses the same view, so the last
	 * call decides which image is shown.
	 */
	private void initDecode(String confirmationId, ImageView codeImage) {
		Bitmap decodeBitmap = BarcodeCreater.Create2DCode(confirmationId);
		codeImage.setImageBitmap(decodeBitmap);
	}

	private void initBarcode(String confirmationId, ImageView codeImage) {
		Bitmap barcodeBitmap = BarcodeCreater.creatBarcode(confirmationId);
		codeImage.setImageBitmap(barcodeBitmap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// skipToHome runs, then the event still goes to super, so the default back handling also
		// takes place.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			skipToHome();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void skipToHome() {
		Intent intent = new Intent();
		intent.setClass(AccomplishPayActivityEx.this, MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this
		// one included, are finished.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 设置提示label
	 */
	private void initTips() {
		// The reservation lead time defaults to "30" when empty, and 10 is added, e.g. "20" gives
		// 30 for the "{0}" placeholder. The value must be numeric, or parseInt throws.
		String beforeShowTime = cinema.getResBeforeShowTime();
		if(AndroidUtil.isEmpty(beforeShowTime)){
			beforeShowTime = "30";
		}
		int before = Integer.parseInt(beforeShowTime) + 10;
		// Without a booking type the tips text is left as it is in the layout.
		if (mBookingType == null) {
			return;
		}
		if ("购票".equals(mBookingType.getBookingMethod())
				|| "购买".equals(mBookingType.getBookingMethod())) {
			accomplish_pay_tips.setText(SessionManager.appConfig
					.getMBCOrderSuccessNotice());
		} else if ("订票".equals(mBookingType.getBookingMethod())) {
			accomplish_pay_tips.setText(SessionManager.appConfig
					.getMBCBookedSuccessNotice().replace("{0}", before + ""));
		}
	}

	/**
	 * 发送短信.
	 */
	private void sendSMS() {
		// Purchases ("购票" or "购买") give "购买" with FIXTICKET, and reservations give "预订" with
		// RESTICKET. With no booking type but a pay method it counts as a purchase.
		String bookMethod = "";
		InvokeType iType = InvokeType.FIXTICKET;
		if (mBookingType != null) {
			if ("购票".equals(mBookingType.getBookingMethod())
					|| "购买".equals(mBookingType.getBookingMethod())) {
				bookMethod = "购买";
				iType = InvokeType.FIXTICKET;
			} else if ("订票".equals(mBookingType.getBookingMethod())) {
				bookMethod = "预订";
				iType = InvokeType.RESTICKET;
			}
		} else if (!AndroidUtil.isEmpty(selectPayMethod)) {
			bookMethod = "购买";
			iType = InvokeType.FIXTICKET;
		}
		// The message template gets the booking word, cinema name, ticket count, confirmation id
		// and show time, so mOrderObject and mOrderResult must be non-null here.
		String msg = getResources().getString(
				R.string.msg_content_film,
				bookMethod,
				mOrderShow.getCinemaName(),
				mOrderObject.getTicketCount().toString(),
				mOrderResult.getConfirmationId(), 
				mOrderShow.getShowTime());
		// The message is sent only when the cinema has the "fixTicketSms" key and a phone number
		// is present. The callbacks are empty, so the result of the send never changes this
		// screen.
		if (cinema.containSmsKeyOrNot("fixTicketSms") && mPhoneNumber != null && !"".equals(mPhoneNumber)) {
			PhoneMessageHelper.getInstance().sendMessage(
						AccomplishPayActivityEx.this,
						mOrderObject.getCinemaLinkId(), mPhoneNumber, msg,
						iType, mOrderResult.getConfirmationId(),
						SystemType.WAP, new ServiceCallback() {
							@Override
							public void onPrevious() {
							}

							@Override
							public void onCancelled(Exception e) {
							}

							@Override
							public void onComplete(Object o) {
							}
						});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.AccomplishPayActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.AccomplishPayActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Holds the activity through a weak reference, so queued messages don't keep a destroyed
	 * screen in memory; messages that arrive after it has been collected are dropped.
	 */
	private static class PayHandler extends Handler {
		private WeakReference<AccomplishPayActivityEx> wActivity;

		public PayHandler(AccomplishPayActivityEx activity) {
			wActivity = new WeakReference<AccomplishPayActivityEx>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AccomplishPayActivityEx activity = wActivity.get();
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
				// Replaces mOrderResult with the response data, saves the ticket with the order
				// and show, then fills in the numbers and codes. status stays REFRESH, so the
				// header button can still query again.
				case APaymentHelper.QRY_QRYTRADESRESULT_SUCCESS:
					activity.mOrderResult = ((TradesResultResponse) msg.obj).Result.data;
					AndroidUtil.saveTicket(activity, activity.mOrderResult, activity.mOrderObject, activity.mOrderShow);
					AndroidUtil.showToast(activity, "下单成功");
					activity.initOrderResult();
					break;
				}
			}
		}
	}
	
	/**
	 * 展示错误信息
	 */
	private ShowErrorMessage showErrorMessage = new ShowErrorMessage() {

		@Override
		public void showMessageDialog(String msg,
				final NormalDialogCallback callback) {
			tradeFail();
			AndroidUtil.showNormalDialog(AccomplishPayActivityEx.this, msg,
					"是", "否", callback);
		}

		@Override
		public void cancelOpeartion() {
			tradeFail();
		}
	};

	@Override
	protected void onDestroy() {
		// aPaymentHelper exists only for online payments; its async query is cancelled before the
		// activity is torn down.
		if (aPaymentHelper != null) {
			aPaymentHelper.cancelAsyncTask();
		}
		super.onDestroy();
	}
}
