/*
 * Shows a member card's details and lets the user top it up through the "ALI" payment helper,
 * either by typing an amount or, for count cards, by picking a multiple of the grade's minimum
 * amount from a popup list. onCreate reads the card, cinema and config objects from the Intent,
 * then initView fills the screen and getCardGradeInfo loads the card grade in the background; no
 * recharge proceeds without a loaded grade. On submit, recharge checks that the cinema allows
 * "ALI", rechargeAction validates the amount, and rechargeInAli builds the order and hands it to
 * the payment helper, which reports progress back through MyHandler. A payment success starts a
 * trade-result query, and that query's success optionally sends an SMS and finishes with
 * RESULT_OK.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.PhoneHelper;
import com.quanonix.ticket.helper.order.PhoneMessageHelper;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.AliIPay;
import com.quanonix.ticket.helper.pay.AliPaymentHelper;
import com.quanonix.ticket.helper.pay.CreateOrderForMemberCardRechargeAdapter;
import com.quanonix.ticket.helper.pay.Director;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.CreateOutTradesForRechagreMemberCardOrder;
import com.quanonix.ticket.model.MemberCardGrade;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.MemberCardRechargePayMessage;
import com.quanonix.ticket.model.PayMessage;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MyCountDownTimer;
import com.quanonix.ticket.widget.CustomPopupWindow;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MemberCardRechargeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Receives progress and result messages from the payment helper; MyHandler holds the activity
	 * only weakly, so queued messages don't keep a finished screen in memory.
	 */
	private MyHandler aliHandler;
	
	private Button headerBack;
	private TextView headerName;
	private Button submitBt;

	private TextView cardNameTv;
	private TextView cardNumTv;
	private TextView cardCinemaTv;
	private RelativeLayout amr_lay;
	private RelativeLayout amr_phone_lay, arm_money_lay;
	private EditText amr_money_et;
	private EditText amr_phone_et;
	private TextView amr_type;
	private RelativeLayout payTime_lay;
	private TextView countTimeText;
	
	private CustomPopupWindow popup;
	//订单次数列表
	private List<String> countList = new ArrayList<String>();
	private AliPaymentHelper helper;
	private APaymentHelper paymentHelper;
	private Director payDirector;
	private CreateOutTradesForRechagreMemberCardOrder createOrder;
	private MemberCardGrade cardGrade;
	private AsyncTaskEx<Void, Void, MemberCardGrade> gradeTask;
	private BigDecimal paymoney;
	/**
	 * Count picked in the popup, as a decimal string; it stays null until a row is chosen, and
	 * rechargeAction requires a positive number here for count cards.
	 */
	private String rechargecounet;
	/**
	 * For count cards, the total amount of the picked row; until a row is picked it stays "0",
	 * which fails the positive-amount check in rechargeAction.
	 */
	private String recharge = "0";// 充值总金额
	/**
	 * Amount parsed on the last submit; createSuccess and replaceAllMsg reuse it for the new
	 * balance and the SMS text.
	 */
	private BigDecimal rechargeMoney;
	private CardRelation cardRelation;
	private MemberCardInfo cardInfo;
	private CinemaConfig cinemaConfig;
	private Cinema cinema;

	private CreateOrderForMemberCardRechargeAdapter createOrderForMemberCardRechargeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membercard_recharge);
		// Extras are read before initView, which calls methods on cardRelation and cardInfo
		// directly, so the caller must supply both.
		cardRelation = (CardRelation) getIntent().getSerializableExtra("CardRelation");
		cardInfo = (MemberCardInfo) getIntent().getSerializableExtra("MemberCardInfo");
		cinemaConfig = (CinemaConfig) getIntent().getSerializableExtra("CinemaConfig");
		cinema=(Cinema)getIntent().getSerializableExtra("cinema");
		rechargeForPay = (String) getIntent().getSerializableExtra("RechargeForPay");
		initData();
		initView();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// On a "payForbuy" launch, the shared global countdown is rebound to this screen's text
		// view on every resume, so the remaining time is drawn here.
		if(rechargeForPay!=null && "payForbuy".equals(rechargeForPay)){
			payTime_lay.setVisibility(View.VISIBLE);
			if (MyCountDownTimer.globalTimer != null) {
				MyCountDownTimer.globalTimer.setMyCountDownTimer(MemberCardRechargeActivity.this, countTimeText);
			}
		}
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.MemberCardRechargeActivity");
		MobclickAgent.onResume(this);
	}

	private void initData(){
		createOrderForMemberCardRechargeAdapter = new CreateOrderForMemberCardRechargeAdapter();
		payDirector = new Director();
		// Created before any payment starts, because rechargeInAli and paySuccess pass it to the
		// payment helper.
		aliHandler=new MyHandler(MemberCardRechargeActivity.this);
	}
	
	private void initView() {
		popup=new CustomPopupWindow(this,R.layout.member_card_login_popup_layout, 0, 0);
		popup.setOnItemClickListener(this);
		headerBack = (Button) findViewById(R.id.headerBack);
		headerBack.setOnClickListener(this);
		headerName = (TextView) findViewById(R.id.headerName);
		headerName.setText("会员卡充值");

		submitBt = (Button) findViewById(R.id.amr_submit);
		submitBt.setOnClickListener(this);
		
		cardNumTv = (TextView) findViewById(R.id.amr_cardnum);
		cardNumTv.setText(cardRelation.getCardFacadeCd());
		cardCinemaTv = (TextView) findViewById(R.id.amr_cardcinema);
		cardCinemaTv.setText(cardRelation.getCinemaName());
		cardNameTv = (TextView) findViewById(R.id.amr_cardname);
		cardNameTv.setText(cardInfo.getUserId());
		amr_phone_lay=(RelativeLayout)findViewById(R.id.amr_phone_lay);
		arm_money_lay=(RelativeLayout)findViewById(R.id.arm_money_lay);
		amr_lay = (RelativeLayout) findViewById(R.id.amr_lay);
		amr_lay.setOnClickListener(this);
		amr_type = (TextView) findViewById(R.id.amr_type);
		payTime_lay = (RelativeLayout) findViewById(R.id.payTime_lay);
		countTimeText=(TextView)findViewById(R.id.amr_countDownTextView);
		
		// The phone field is shown and prefilled when the config flag is "Y" or, failing that,
		// when the cinema has the SMS key; createSuccess repeats the same two checks to decide
		// whether to send the SMS.
		if(cinemaConfig!=null&&cinemaConfig.getModifyMemberCardBalanceSms()!=null&&cinemaConfig.getModifyMemberCardBalanceSms().equals("Y")){
			getPhoneNumber();
			amr_phone_lay.setVisibility(View.VISIBLE);
		}else if(cinema!=null&&cinema.containSmsKeyOrNot("modifyMemberCardBalanceSms")){
			getPhoneNumber();
			amr_phone_lay.setVisibility(View.VISIBLE);
		}else{
			amr_phone_lay.setVisibility(View.GONE);
		}
		// Count cards choose an amount from the popup list; all other cards type a free amount.
		if ("Y".equals(cardInfo.getIsCountPayCard()))// 如果是计次充值 使用次数充值
		{
			amr_lay.setVisibility(View.VISIBLE);
			arm_money_lay.setVisibility(View.GONE);
		} else {
			amr_lay.setVisibility(View.GONE);
			arm_money_lay.setVisibility(View.VISIBLE);
		}
		amr_money_et = (EditText) findViewById(R.id.amr_money);
		amr_phone_et=(EditText)findViewById(R.id.amr_phone);
		// Loads the grade asynchronously; until it arrives cardGrade is null, so a submit shows
		// the load-failure toast.
		getCardGradeInfo();

	}

	@Override
	public void onClick(View v) {
		if (v == headerBack) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == submitBt) {
			recharge();
		} else if (v == amr_lay) {
			popupCountList();
		}

	}

	private String rechargeForPay;//是购票后充值的标记

	/**
	 * Looks for "ALI" first in the config's member card payment types; only when the config has no
	 * such list does it fall back to the cinema's member card types, which also needs a non-null
	 * permission. Any other case shows the front-desk toast.
	 */
	private void recharge() {
		List<String> listPaymentTypes=null;
		if(cinemaConfig!=null && cinemaConfig.getMembercardTypes()!=null && !AndroidUtil.isEmpty(cinemaConfig.getMembercardTypes().getPaymentType())) {
			listPaymentTypes = cinemaConfig.getMembercardTypes().getPaymentType();
			Boolean hasALI = false;
			for (int i = 0; i < listPaymentTypes.size(); i++) {
				String bt = listPaymentTypes.get(i);
				if ("ALI".equals(bt)) {
					hasALI = true;
					break;
				}
			}
			if(hasALI) {
				rechargeAction();
			}else {
				AndroidUtil.showToast(MemberCardRechargeActivity.this, "该影院不允许支付宝支付，请到前台充值");
			}
		}else if(cinema!=null && cinema.getMemberCardPermission()!=null && !AndroidUtil.isEmpty(cinema.getMemberCardTypes())) {
			List<BookingType> listBookPaymentTypes = cinema.getMemberCardTypes();
			Boolean hasALI = false;
			for (int i = 0; i < listBookPaymentTypes.size(); i++) {
				String bt = listBookPaymentTypes.get(i).getPaymentMethod();
				if ("ALI".equals(bt)) {
					hasALI = true;
					break;
				}
			}
			if(hasALI) {
				rechargeAction();
			}else {
				AndroidUtil.showToast(MemberCardRechargeActivity.this, "该影院不允许支付宝支付，请到前台充值");
			}
		}else {
			AndroidUtil.showToast(MemberCardRechargeActivity.this, "该影院不允许支付宝支付，请到前台充值");
		}
	}
	
	/**
	 * 制作次数列表
	 */
	private void makeCountList(){
		// Builds 100 rows, row i (from 1) showing i times the minimum amount and i times the
		// count; with minimum 50 and count 10, row 3 reads "￥150(30次)". onItemClick relies on list
		// position plus one being this i.
		countList.clear();
		for(int i=1;i<=100;i++){
			BigDecimal MinInAmt=new BigDecimal(cardGrade.getMinInAmt());
			MinInAmt=MinInAmt.multiply(new BigDecimal(i));
			int count=Integer.parseInt(cardGrade.getConsumeTm());
			count=count*i;
			countList.add("￥"+MinInAmt+"("+count+"次"+")");
		}
	}
	
	/**
	 * 弹出订单次数列表
	 */
	private void popupCountList(){
		// Dismissed first so the adapter and size can be reset; the window height is half the
		// screen height.
		popup.dismiss();
		popup.setAdapter(R.layout.member_card_login_popup_item, R.id.textView, countList);
		popup.setWinSize(amr_lay.getWidth(), AndroidUtil.getScreenSize(MemberCardRechargeActivity.this).y/2);
		popup.show(amr_lay);
	}

	private void rechargeAction() {

		String money;
		// Becomes false only for a count card whose picked count is missing or not positive, which
		// leads to the count error toast.
		Boolean IscountNumber = true;
		if("Y".equals(cardInfo.getIsCountPayCard()))
		{
			
			money = recharge;
			if(!AndroidUtil.validateNumber(rechargecounet) || Integer.parseInt(rechargecounet)<=0)
				IscountNumber = false;
		}
		else{
			// A blank field becomes "0", and a non-numeric entry becomes zero in the catch below;
			// both then fail the positive-amount check.
			if(amr_money_et.getText()!=null && !"".equals(amr_money_et.getText().toString().trim()))
				money = amr_money_et.getText().toString().trim();
			else
				money = "0";
		}
		try {
			rechargeMoney=new BigDecimal(money);
		} catch (NumberFormatException e) {
			rechargeMoney=BigDecimal.ZERO;
		}
		// Only a grade whose result is "0" allows a recharge.
		if (cardGrade != null && "0".equals(cardGrade.getResult())) {
			BigDecimal min = new BigDecimal(cardGrade.getMinInAmt());
			paymoney = rechargeMoney;
			if(IscountNumber)//计次是否可以充值
			{
				// The amount must be positive and at least the minimum; with minimum 100, an entry
				// of 50 shows "充值金额不能少于 100".
				if (rechargeMoney.floatValue() > 0 && min.compareTo(rechargeMoney) <= 0 ) {
					// A value of "-1" disables the multiple rule; with "50", 120 % 50 leaves 20
					// and is rejected, while 150 passes. parseInt runs before the "-1" check, so
					// the setting must always be an integer string.
					String reChargeTimes = SessionManager.appConfig.getReChargeTimes();
					int reChargeTimesInt = Integer.parseInt(reChargeTimes);
					if(!"-1".equals(reChargeTimes) && rechargeMoney.floatValue() % reChargeTimesInt != 0.0F){
						AndroidUtil.showToast(MemberCardRechargeActivity.this, "充值金额需为"+reChargeTimesInt+"的倍数");
						return;
					}
					// A logged-in user is needed because rechargeInAli reads its user name for the
					// order.
					if (SessionManager.getLoginUser() != null) {
						rechargeInAli(paymoney);
					} else {
						AndroidUtil.showToast(MemberCardRechargeActivity.this, "登录过期，请重新登录再试");
					}
				} else {
					AndroidUtil.showToast(MemberCardRechargeActivity.this, "充值金额不能少于 " + min);
				}
			}
			else{
				AndroidUtil.showToast(MemberCardRechargeActivity.this, "最少充值次数错误 ");
			}
		}else{
			AndroidUtil.showToast(MemberCardRechargeActivity.this,
					"获取会员卡开卡数据失败，请返回重试");
		}

	}
	
	/**
	 * Builds the pay message and a fresh "ALI" helper, translates card and user data into the
	 * order, and keeps it in createOrder because paySuccess later reads its trade and order
	 * numbers. The amount is passed to the helper as a string built by concatenation.
	 */
	private void rechargeInAli(Number paymoney) {
		PayMessage payMessage = new MemberCardRechargePayMessage(AppConfig.appFeature.toString(),
				cardRelation.getCinemaLinkId(), MemberCardRechargeActivity.this);// 创建PayMessgae
		paymentHelper = payDirector.createALIPayment();
		createOrder = createOrderForMemberCardRechargeAdapter.translate(
				SessionManager.getLoginUser().getUserName(), cardRelation.getCinemaLinkId(),
				cardRelation.getCardPass(), paymoney, cardRelation.getCardFacadeCd());
		paymentHelper.createOrders(MemberCardRechargeActivity.this, createOrder, payMessage,
				paymoney + "", aliHandler, showErrorMessage);
	}

	/**
	 * Lets the payment helper ask the user a yes/no question, with the helper's callback receiving
	 * the answer; a cancel from the helper does nothing on this screen.
	 */
	private ShowErrorMessage showErrorMessage = new ShowErrorMessage() {

		@Override
		public void showMessageDialog(String errorMessage, NormalDialogCallback callback) {
			AndroidUtil.showNormalDialog(MemberCardRechargeActivity.this, errorMessage, "是", "否",
					callback);
		}

		@Override
		public void cancelOpeartion() {
			
		}
		
	};

	
	/**
	 * A static nested class holding a weak reference, so messages that arrive after the activity
	 * is gone are dropped. AliIPay.SUCCESS starts the trade-result query and
	 * QRY_QRYTRADESRESULT_SUCCESS finishes the screen; the loading cases open a dialog that the
	 * matching END_ cases close.
	 */
	private static class  MyHandler extends Handler {
		private WeakReference<MemberCardRechargeActivity> wt;
		public MyHandler(MemberCardRechargeActivity activity) {
			wt=new WeakReference<MemberCardRechargeActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MemberCardRechargeActivity activity=wt.get();
			if(activity!=null){
			switch (msg.what) {
			case AliIPay.SUCCESS:
				activity.paySuccess();
				break;

			case 221:
				AndroidUtil.ShowLoadingDialog(activity, "正在充值会员卡..",
						false);
				break;

			case APaymentHelper.QRY_QRYTRADESRESULT_SUCCESS:
				AndroidUtil.showToast(activity, "充值会员卡成功");
				activity.createSuccess();
				break;

			case 223:
				AndroidUtil.showToast(activity, "充值会员卡失败");
				break;

			case 224:
				AndroidUtil.cancellLoadingDialog();
				AndroidUtil.showToast(activity, "充值会员卡失败");
				break;

			case APaymentHelper.CREATEPAYMENT_LOADING:
				AndroidUtil.ShowLoadingDialog(activity, "正在创建订单...",
						false);
				break;


			case APaymentHelper.END_CREATEPAYMENT_LOADING:
				AndroidUtil.cancellLoadingDialog();
				break;

			case APaymentHelper.CREATETRADES_LOADING:
				AndroidUtil.ShowLoadingDialog(activity,
						"正在创建交易...", false);
				break;

			case APaymentHelper.END_CREATETRADES_LOADING:
				AndroidUtil.cancellLoadingDialog();
				break;

			case 259:

				AndroidUtil.ShowLoadingDialog(activity,
						"正在获取创建订单信息...", false);
				break;

			case 260:
			case APaymentHelper.END_QRY_CREATETRADES_LOADING:
				AndroidUtil.cancellLoadingDialog();
				break;
			case APaymentHelper.QRY_CREATETRADES_LOADING:

				AndroidUtil.ShowLoadingDialog(activity,
						"正在获取创建交易信息...", false);
				break;
			case APaymentHelper.END_QRYTRADESRESULT_LOADING:
				AndroidUtil.cancellLoadingDialog();
				break;
			default:
				break;
			}
		}
			super.handleMessage(msg);
		}
	}

	/**
	 * A payment success alone does not finish the screen: the trade result is queried with the
	 * stored order's numbers, and only a success message from that query calls createSuccess.
	 */
	private void paySuccess() {
		// 监控充值会员卡是否成功
		paymentHelper.qryTradesResult(MemberCardRechargeActivity.this,
				createOrder.getCreateTradeNo(), createOrder.getCreateOrderNo(),
				aliHandler, showErrorMessage);
	}

	/**
	 * The new balance is the card balance plus rechargeMoney, for example 200.00 plus 100 gives
	 * 300.00; the SMS goes out only if the phone field holds a valid number. The caller receives
	 * RESULT_OK with "fromRechargeSuccess" set to true.
	 */
	private void createSuccess() 
	{
		
		if(cinemaConfig!=null && cinemaConfig.getModifyMemberCardBalanceSms()!=null && cinemaConfig.getModifyMemberCardBalanceSms().equals("Y")){
			sendPhoneMessage(replaceAllMsg(new BigDecimal(cardInfo.getBalance()).add(rechargeMoney).toString()),null);
		}else if(cinema!=null&&cinema.containSmsKeyOrNot("modifyMemberCardBalanceSms")){
			sendPhoneMessage(replaceAllMsg(new BigDecimal(cardInfo.getBalance()).add(rechargeMoney).toString()),null);
		}
		Intent intent = new Intent();
		intent.putExtra("fromRechargeSuccess", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 获取用户对应的影院 开卡费
	 */
	private void getCardGradeInfo() {
		new AsyncTaskEx<Void, Void, MemberCardGrade>(MemberCardRechargeActivity.this,false) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AndroidUtil.ShowLoadingDialog(MemberCardRechargeActivity.this, "正在加载...", false);
			}

			@Override
			protected MemberCardGrade doInBackground(Void... params) throws Exception {
				return MemberService.qryUsePolicyDetail(cardRelation.getCinemaId(),
						cardRelation.getCinemaLinkId(), cardInfo.getUsePolicyId());
			}

			@Override
			protected void onCancelled(Exception ex){
				AndroidUtil.cancellLoadingDialog();
			}

			@Override
			protected void onPostExecute(MemberCardGrade argMemberCardGrade) {
				AndroidUtil.cancellLoadingDialog();
				// A grade is kept only when its result is "0"; otherwise cardGrade stays null and
				// every later submit shows the load-failure toast.
				if (argMemberCardGrade != null && argMemberCardGrade.getResult() != null
						&& argMemberCardGrade.getResult().equals("0")) {
					cardGrade = argMemberCardGrade;
					//当是计次会员卡时使用会员自己的最小次数
					if("Y".equals(cardInfo.getIsCountPayCard()) && cardInfo.getConsumeTm() != null &&
							!"".equals(cardInfo.getConsumeTm()))
					{
						// The card's own count replaces the grade's count before the list is
						// built, so list labels and the count chosen in onItemClick both use the
						// card's value. A count card without its own count uses the grade's count.
						cardGrade.setConsumeTm(cardInfo.getConsumeTm());
					}
					// The list is built after the count override above, so labels use the card's
					// own count when it has one.
					if("Y".equals(cardInfo.getIsCountPayCard()))
						makeCountList();
				} else {
					AndroidUtil.showToast(getApplicationContext(), "加载出错，请返回重试！");
				}
			}

		}.execute();
	}
	
	/**
	 * Prefills the phone field with the helper's result; a null number clears the field.
	 */
	private void getPhoneNumber(){
		PhoneHelper ph=new PhoneHelper(MemberCardRechargeActivity.this);
		ph.setCallBack(new PhoneHelper.CallBack() {
			@Override
			public void getPhoneNumberAfter(String phoneNumber) {
				if(phoneNumber!=null){
					amr_phone_et.setText(phoneNumber);
				}else{
					amr_phone_et.setText("");
				}
			}
		});
		ph.getPhoneNumber();
	}
	
	
	private void sendPhoneMessage(String msg,String identity){
		String number=amr_phone_et.getText().toString();
		// Sends only for a non-empty number that passes validateMoblie; the callbacks are empty,
		// so the send result does not affect the flow.
		if (number != null && !number.equals("") && AndroidUtil.validateMoblie(number)) {
			PhoneMessageHelper pmh=new PhoneMessageHelper();
			pmh.sendMessage(MemberCardRechargeActivity.this, cardRelation.getCinemaLinkId(),
					number, msg, PhoneMessageHelper.InvokeType.MODIFYMEMCARDBALANCE, identity, PhoneMessageHelper.SystemType.WAP,new ServiceCallback(){

						@Override
						public void onPrevious() {

						}

						@Override
						public void onCancelled(Exception ex) {

						}

						@Override
						public void onComplete(Object result) {

						}

					});
		}
	}

	
	/**
	 * 替换短信内容
	 */
	private String  replaceAllMsg(String balance){
		// Fills the resource template by replacing CN with the cinema name, @@ with the card face
		// number, ## with the recharged amount and BL with the new balance.
		String msg=MemberCardRechargeActivity.this.getResources().getString(R.string.msg_content_recharge_card);
		msg=msg.replaceAll("CN", cardRelation.getCinemaName());
		msg = msg.replaceAll("@@",cardRelation.getCardFacadeCd());
		msg=msg.replaceAll("##", rechargeMoney.toString());
		msg = msg.replaceAll("BL",balance);
		return msg;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Position arg2 is row arg2+1; with minimum 50 and count 10, tapping position 2 sets
		// recharge to "150" and rechargecounet to "30". A non-numeric count gives 0, which
		// rechargeAction rejects.
		amr_type.setText(countList.get(arg2));
		String minInAmt=cardGrade.getMinInAmt();
		BigDecimal MinInAmt=new BigDecimal(minInAmt);
		recharge=MinInAmt.multiply(new BigDecimal(arg2+1)).toString();
		
		int count=0;
		if(AndroidUtil.checkIsNumber(cardGrade.getConsumeTm()))
			count=Integer.parseInt(cardGrade.getConsumeTm());
		count=count*(arg2+1);
		String s = String.valueOf(count);
		rechargecounet = new StringBuilder(s).toString();
		popup.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED, the same as the header back button.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, using the same page name.
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.MemberCardRechargeActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Closes any open loading dialog so it does not outlive the activity.
		AndroidUtil.cancellLoadingDialog();
		AndroidUtil.cancelAsyncTask(gradeTask);
		super.onDestroy();
	}
}
