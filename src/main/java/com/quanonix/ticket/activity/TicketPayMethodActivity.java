/*
 * Drives the order-confirmation screen reached after seats are picked. It restores the cinema,
 * show, seat lock, goods and order number from the launching Intent or saved state, builds an
 * OrderObject, starts a seat lock unless one already succeeded, and hands pricing and payment work
 * to MixPayManager. MixPayManager and LockSeatService report back by posting messages to
 * HelperHandler, which updates the views and the flags loadticketTSUCCESS, loadPosSUCCESS and
 * lockSeatState. onClick reads those flags to decide whether to retry price loading, wait for the
 * lock, or go on to doPay, which branches on the chosen payment method. Sub-screens return through
 * onActivityResult, which re-fetches the shared MixPayManager before acting.
 */
package com.quanonix.ticket.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.PayMessageHelper;
import com.quanonix.ticket.helper.order.MixPayManager;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.persistence.SharedPreferencesService;
import com.quanonix.ticket.service.LockSeatService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.umeng.analytics.AnalyticParamValue;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncImageLoader;
import com.quanonix.ticket.util.MyCountDownTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the one click listener for every tappable view; onClick tells the views
 * apart by reference identity.
 */
public class TicketPayMethodActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Seat-lock states kept in lockSeatState: doPay only proceeds on LOCKSEAT_SUCESS, shows a wait
	 * toast on LOCKSEAT_ING, and asks to lock again on any other value.
	 */
	private final static int LOCKSEAT_ING = 1001;
	private final static int LOCKSEAT_FAIL= 1002;
	private final static int LOCKSEAT_SUCESS = 1003;
	
	/**
	 * Passed to mixHelper.placeOrder for voucher payments; it shows a yes/no dialog with the given
	 * message and callback, and cancelOpeartion does nothing.
	 */
	private ShowErrorMessage showErrorMessage = new ShowErrorMessage() {
		
		@Override
		public void showMessageDialog(String message,NormalDialogCallback callback) {
			AndroidUtil.showNormalDialog(TicketPayMethodActivity.this,
					message, "是","否", callback);
		}
		
		@Override
		public void cancelOpeartion() {
		}
	};
	

	private TextView title,cinemaName,seat, totalMoney, totalMoneyTV, selectMBC,vouMessageTV,
	bookTV, phoneNumText,filmNameViewBig,mbcBalanceTV,vouAddTV,
	showDateTime,posMoneyTV,posCountTV,chargeMoneyTV,selectTicketTypeNameTV,
	selectTicketTypeCountTV,selectTicketTotalTV;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult alongside
	 * MixPayManager.RECHARGE_SUCCESS, so none of them may share a value with that constant.
	 */
	public static final int SELECT_MEMBERCARD = 2000, PAY_IN_NORMALLIST = 2001, SELECT_VOU = 2002,SELECT_TICKET_TYPE=2003;
	private Button ensurePay,back,createCardBT;
	private LinearLayout createCardLayout;
	private RelativeLayout posTotalLayout;
	private RelativeLayout mbcLayout,vouLayout,mbcMessageLayout,selectBookLayout,selectTicketTypeLayout;
	private ImageView mbcSelectBack,mbcSelect;
	private TranslateAnimation animation1,animation2;
	/**
	 * Holds the trimmed phone text; set from the default in initData and on every edit, and pushed
	 * into mixHelper at startup and again just before doPay.
	 */
	private String phoneNumString = null;
	private RelativeLayout phoneLayout;
	private EditText phoneNumber;
	private OrderObject _orderObject;
	private ScrollView scrollView;
	private Show _showObject = null;
	private Goods _buyGoods = new Goods();
	private SeatLock _seatLock;
	private Section _section;
	private Cinema _cinema;
	private String _orderNo;
	/**
	 * True while advance booking is not chosen (label "不预定"), false in booking mode; toggled only
	 * in updateSelectBook and passed to every mixHelper list and price call.
	 */
	private boolean isShowBuy = true;
	
	private TranslateAnimation buyMethodanimationSelect, buyMethodanimationNSelect;
	private AlphaAnimation buyMethodanimationBackSelect,buyMethodanimationBackNSelect;
	
	/**
	 * screenSize and marginLeft are set in initAnimation to work out the slide distance of
	 * animation1 and animation2.
	 */
	private Point screenSize;
	private int marginLeft = 0;

	/**
	 * Starts as LOCKSEAT_ING; onCreate sets it to LOCKSEAT_SUCESS when the caller already locked
	 * the seats, otherwise HelperHandler sets it from LockSeatService messages.
	 */
	private int lockSeatState = LOCKSEAT_ING;
	/**
	 * Member prices keyed by strings of the form "cardnum=" plus a card number; onClick treats a
	 * missing key for the current card as prices not yet loaded. A PRICEMAP message replaces the
	 * whole map object.
	 */
	private HashMap<String, MemberPrice> qryPriceMap = new HashMap<String, MemberPrice>();
	//卖品优惠信息
	private HashMap<String,Goods> qryPosPriceMap = new HashMap<String, Goods>();
	/**
	 * Tickets from the latest MemberPrice section whose selectNum is above zero, rebuilt in
	 * refreshTicketTypeListViewData.
	 */
	private List<Ticket> selectTicket;
	private MemberPrice mp;
	
	/**
	 * Tag values on mbcSelect recording whether the member-card switch is drawn on, so
	 * changeMBCButtonAnimation only animates a real change of state.
	 */
	private final String OPEN = "Open";
	private final String CLOSE = "Close";
	
	//成功获取会员价
	private boolean loadticketTSUCCESS = false;
	//成功获取备品信息
	private boolean loadPosSUCCESS = false;
	
	private TextView remainingTime;
	/**
	 * True when the caller already locked the seats; it skips the lock request in onCreate and the
	 * fresh timer in initClock.
	 */
	private boolean loadseatSuccess = false;
	
	/**
	 * Set from payMessageHelper.ismix(_cinema, _buyGoods); when true the goods total row is shown,
	 * the booking and voucher rows stay hidden, and paying needs both ticket and goods prices
	 * loaded.
	 */
	private boolean isMix = false;
	
	private PayMessageHelper payMessageHelper;
	
	/**
	 * Created in initData; it must exist before onCreate calls lockSeat and before
	 * MixPayManager.getInstance receives it.
	 */
	private HelperHandler _handler;
	private MixPayManager mixHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_pay_method);
		// Must run first: initView's initClock reads loadseatSuccess, and initData reads _cinema,
		// _showObject, _seatLock and _buyGoods set here.
		getParentParams(savedInstanceState);
		initView();
		initData();
		initListener();
		initAnimation();
		// When seats were not locked by the caller, asks LockSeatService to lock them; the outcome
		// arrives on _handler as LOCKSEATSUCCESS, LOCKSEATFAIL or LOCKSEATFAILBACK.
		if (!loadseatSuccess) {
			LockSeatService.getInstance().lockSeat(
					_seatLock.getSeatList(), SessionManager.getLoginUser().getUserName(),
					_cinema, _showObject, _section.getSectionId(), _orderNo, false, this, _handler);
		} else {
			lockSeatState = LOCKSEAT_SUCESS;
		}
	}
	
	/**
	 * Writes the same keys getParentParams reads back, though that method uses this bundle only
	 * when getIntent() returns null.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("loadseatSuccess", loadseatSuccess);
		outState.putSerializable("orderNo", _orderNo);
		outState.putSerializable("cinemaObject", _cinema);
		outState.putSerializable("showObject", _showObject);
		outState.putSerializable("lockSeats", _seatLock);
		outState.putSerializable("selectSection", _section);
		outState.putSerializable("buyGoods", _buyGoods);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		// Rebinds the shared global countdown to this screen's remainingTime view on every resume,
		// so it keeps drawing here after a sub-screen closes.
		if(MyCountDownTimer.globalTimer != null) {
			MyCountDownTimer.globalTimer.setMyCountDownTimer(this, remainingTime);
		}
		super.onResume();
		MobclickAgent.onPageStart("com.quanonix.ticket.activity.TicketPayMethodActivity"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Detaches the manager from this activity and cancels its task so it stops posting results
		// to a destroyed screen.
		if(mixHelper != null){
			mixHelper.resetNull(this);
			mixHelper.cancelTask();
		}
		// The shared countdown is cancelled here only when payMessageHelper.canMix(_cinema) is
		// false; otherwise it keeps running.
		if (!payMessageHelper.canMix(_cinema)) {
			MyCountDownTimer.globalTimer.cancel();
		}
		AndroidUtil.destoryAllDialog();
		AsyncImageLoader.clearCache();
		LockSeatService.getInstance().cancelAsyncTask();
		super.onDestroy();
	}

	public MixPayManager getMixHelper() {
		return mixHelper;
	}

	public HelperHandler getHandler() {
		return _handler;
	}
	
	private void getParentParams(Bundle savedInstanceState) {
		// Intent extras take priority; missing extras come back as null, or false for
		// loadseatSuccess.
		if(getIntent() != null){
			loadseatSuccess = getIntent().getBooleanExtra("loadseatSuccess", false);
			_buyGoods = (Goods) getIntent().getSerializableExtra("buyGoods");
			_orderNo = getIntent().getStringExtra("orderNo");
			_cinema = (Cinema) getIntent().getSerializableExtra("cinemaObject");
			_showObject = (Show) getIntent().getSerializableExtra("showObject");
			_seatLock = (SeatLock) getIntent().getSerializableExtra("lockSeats");
			_section = (Section) getIntent().getSerializableExtra("selectSection");
		} else if(savedInstanceState != null){
			loadseatSuccess = savedInstanceState.getBoolean("loadseatSuccess");
			_buyGoods =  (Goods) savedInstanceState.getSerializable("buyGoods");
			_orderNo = savedInstanceState.getString("orderNo");
			_cinema = (Cinema) savedInstanceState.getSerializable("cinemaObject");
			_showObject = (Show) savedInstanceState.getSerializable("showObject");
			_seatLock = (SeatLock) savedInstanceState.getSerializable("lockSeats");
			_section = (Section) savedInstanceState.getSerializable("selectSection");
		}
		
		// Copies cinema, show, order number and the logged-in user name into a new OrderObject, so
		// _cinema, _showObject with its film, and a logged-in user must all be present by now.
		_orderObject = new OrderObject();
		_orderObject.setCinemaId(_cinema.getId());
		_orderObject.setCinemaLinkId(_cinema.getLinkId());
		_orderObject.setFilmId(_showObject.getFilm().getId());
		_orderObject.setHallId(_showObject.getHallId());
		_orderObject.setOrderNo(_orderNo);
		_orderObject.setPhoneUserName(SessionManager.getLoginUser().getUserName());
		_orderObject.setShowDate(_showObject.getDate());
		_orderObject.setShowSeqNo(_showObject.getShowSeqNo());
		_orderObject.setSeqNo(_showObject.getSeqNo());
		_orderObject.setShowTime(_showObject.getTime());
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.headerName);
		showDateTime = (TextView) findViewById(R.id.atpm_show_date);
		cinemaName = (TextView) findViewById(R.id.atpm_cinema_name);
		remainingTime = (TextView) findViewById(R.id.times);
		seat = (TextView) findViewById(R.id.atpm_seat);
		totalMoney = (TextView) findViewById(R.id.atpm_total_money_ex);
		totalMoneyTV = (TextView) findViewById(R.id.atpm_total_money);
		selectMBC = (TextView) findViewById(R.id.atpm_select_mbc);
		filmNameViewBig = (TextView) findViewById(R.id.atpm_film_name);
		mbcBalanceTV = (TextView) findViewById(R.id.aptm_select_mcb_balance);
		posMoneyTV = (TextView) findViewById(R.id.atpm_pos_money);
		chargeMoneyTV = (TextView) findViewById(R.id.atpm_charge_view);
		vouMessageTV = (TextView) findViewById(R.id.atpm_vou_message);
		vouAddTV = (TextView) findViewById(R.id.atpm_add_vou);
		bookTV = (TextView) findViewById(R.id.atpm_select_book);
		selectTicketTypeCountTV = (TextView) findViewById(R.id.atpm_ticket_type_text);
		selectTicketTypeNameTV = (TextView) findViewById(R.id.atpm_ticket_type_name_text);
		selectTicketTotalTV = (TextView) findViewById(R.id.atpm_ticket_total_type_text);
		posCountTV = (TextView) findViewById(R.id.aptm_pos_count);
		phoneNumber = (EditText) findViewById(R.id.atpm_phone_number);
		phoneNumText = (TextView) findViewById(R.id.atpm_phone_number_text);
		phoneLayout = (RelativeLayout) findViewById(R.id.atpm_phone_layout);
		ensurePay = (Button) findViewById(R.id.atpm_ensure_pay);
		back = (Button) findViewById(R.id.headerBack);
		createCardBT = (Button) findViewById(R.id.atpm_create_card_button);
		findViewById(R.id.headerRight).setVisibility(View.GONE);
		mbcSelectBack = (ImageView) findViewById(R.id.atpm_mbc_select_back);
		mbcSelect = (ImageView) findViewById(R.id.atpm_mbc_select);
		// The switch starts in the CLOSE state to match its unselected drawing, so the first
		// selection animates it open.
		mbcSelect.setTag(CLOSE);
		mbcLayout = (RelativeLayout) findViewById(R.id.atpm_mbc_layout);
		mbcMessageLayout = (RelativeLayout) findViewById(R.id.atpm_select_mbc_layout);
		selectBookLayout = (RelativeLayout) findViewById(R.id.atpm_select_book_layout);
		posTotalLayout = (RelativeLayout) findViewById(R.id.pos_total_layout);
		vouLayout = (RelativeLayout) findViewById(R.id.atpm_vou_layout);
		selectTicketTypeLayout = (RelativeLayout) findViewById(R.id.atpm_select_ticket_type);
		createCardLayout = (LinearLayout) findViewById(R.id.atpm_create_card_layout);
		scrollView = (ScrollView) findViewById(R.id.atpm_scroll_view);
		// Runs after remainingTime is found, because initClock binds the timer to that view.
		initClock();
	}
		
	private void initListener(){
		ensurePay.setOnClickListener(this);
		back.setOnClickListener(this);
		selectBookLayout.setOnClickListener(this);
		mbcLayout.setOnClickListener(this);
		mbcMessageLayout.setOnClickListener(this);
		vouLayout.setOnClickListener(this);
		selectTicketTypeLayout.setOnClickListener(this);
		createCardBT.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		
		// After each edit, trims the text and mirrors it into phoneNumText; once it is a valid
		// mobile number the edit box is swapped for the text view and the number is saved as the
		// last used phone.
		phoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				phoneNumString = s.toString().trim();
				phoneNumText.setText(phoneNumString);
				if (AndroidUtil.validateMoblie(phoneNumString)) {
					phoneNumText.setVisibility(View.VISIBLE);
					phoneNumber.setVisibility(View.GONE);
					SharedPreferencesService.saveLastUsePhone(TicketPayMethodActivity.this, phoneNumString);
				}
			}
		});
	}
	
	private void initData() {
		 // The handler is created before initPayData, since MixPayManager.getInstance is given it
		 // there.
		 payMessageHelper = PayMessageHelper.getInstance();
		_handler = new HelperHandler(this);
		String tempNum = getDefaultPhoneNum();
		phoneNumString = tempNum;
		phoneNumText.setText(tempNum);
		phoneNumber.setText(tempNum);
		title.setText("确认订单");
		showDateTime.setText(getShowTime(_showObject));
		cinemaName.setText(_cinema.getName()+" "+_showObject.getHallName());
		seat.setText(payMessageHelper.formateSeatStr(_seatLock));
		filmNameViewBig.setText(_showObject.getFilm().getName());
		
		// isMix must be set before initPayData, because initbookMethod and initPrivilegeNormal
		// read it.
		isMix = payMessageHelper.ismix(_cinema, _buyGoods);
		if (isMix) {
			posTotalLayout.setVisibility(View.VISIBLE);
			posMoneyTV.setText("￥"+ payMessageHelper.createBasePosTotal(_buyGoods.getListGoods()));
			posCountTV.setText(payMessageHelper.createPosCount(_buyGoods.getListGoods())+"个卖品共");
			selectBookLayout.setVisibility(View.GONE);
			vouLayout.setVisibility(View.GONE);
		} else {
			posTotalLayout.setVisibility(View.GONE);
		} 
		initPayData();
	}
	
	private String getDefaultPhoneNum(){
		// Prefers the session phone, then the last phone saved in SharedPreferences, else an empty
		// string, which fails the phone check in onClick so the user must type one.
		return !AndroidUtil.isEmpty(SessionManager.phoneNumber) ? SessionManager.phoneNumber : 
			!AndroidUtil.isEmpty(SharedPreferencesService.getLastUsePhone(this)) ? SharedPreferencesService.getLastUsePhone(this) : "";
	}

	private String getShowTime(Show tempShowObject) {
		// Joins the formatted show date and show time with a single space.
		return AndroidUtil.formateDateToString(tempShowObject.getDate())+" "+AndroidUtil.getShowDateTime(tempShowObject);
	}
	
	private void initPayData() {
		initEmptyTicketTypeListAdapter();
		if (_orderObject != null) {
			// The manager is set up in order: parameters first, then start with both price maps,
			// then the phone number, before the rows that read its lists are laid out.
			mixHelper = MixPayManager.getInstance(this, _handler);
			mixHelper.setParams(_orderObject, _cinema, _seatLock, _section, _showObject, _buyGoods);
			mixHelper.start(qryPriceMap, qryPosPriceMap);
			mixHelper.setPhoneNumber(phoneNumString);
			initbookMethod();
			initPrivilegeNormal();
			initFeeTip();
		} else {
			AndroidUtil.showToast(this, "请返回重试!");
		}
	}

	/**
	 * 清空票类显示
	 */
	private void initEmptyTicketTypeListAdapter() {
		selectTicketTypeCountTV.setText("无");
		selectTicketTypeNameTV.setVisibility(View.GONE);
		selectTicketTotalTV.setText("￥0");
	}
	
	//初始化预定方式
	private void initbookMethod() {
		// The booking row is used only for non-mix orders. It is hidden when booking mode (false)
		// has neither privilege nor normal methods; otherwise it reads "预定" when buy mode (true)
		// has none, else "不预定".
		if (!isMix) {
			if (AndroidUtil.isEmpty(mixHelper.getPrivilegeList(false)) && AndroidUtil.isEmpty(mixHelper.getNormalList(false))) {
				selectBookLayout.setVisibility(View.GONE);
			} else {
				if (AndroidUtil.isEmpty(mixHelper.getPrivilegeList(true)) && AndroidUtil.isEmpty(mixHelper.getNormalList(true))) {
					bookTV.setText("预定");
				} else {
					bookTV.setText("不预定");
				}
				selectBookLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * 根据优惠支付方式显示会员卡和券布局
	 */
	private void initPrivilegeNormal() {
		// Both rows are hidden first, then the card row is shown for any MBC entry and the voucher
		// row for any VOU entry unless isMix; a list with neither leaves both hidden.
		List<BookingType> listB = getPrivilegeList();
		mbcLayout.setVisibility(View.GONE);
		vouLayout.setVisibility(View.GONE);
		if (!AndroidUtil.isEmpty(listB)) {
			for (int i=0;i<listB.size();i++){
				if ("MBC".equals(listB.get(i).getPaymentMethod())) {
					mbcLayout.setVisibility(View.VISIBLE); //会员卡
				} else if ("VOU".equals(listB.get(i).getPaymentMethod()) && !isMix) {
					vouLayout.setVisibility(View.VISIBLE);    //是券
				}
			}
		}
	}
	
	private void initFeeTip() {
		chargeMoneyTV.setText(mixHelper.getFeeTips());
	}
	
	private List<BookingType> getPrivilegeList(){
		List<BookingType> listB = mixHelper.getPrivilegeList(isShowBuy);
		return listB;
	}
	
	private List<BookingType> getNormalList(){
		List<BookingType> listN = mixHelper.getNormalList(isShowBuy);
		return listN;
 	}
	
	/**
	 * 清空选择支付方式
	 */
	private void initEmptySelectBuyMethod() {
		// Only a selected MBC method turns the switch off and hides the card rows; a voucher
		// selection is left as it is.
		if (mixHelper.getSelectPayMethod() != null && "MBC".equals(mixHelper.getSelectPayMethod().getPaymentMethod())) {
			changeMBCButtonAnimation(mbcSelectBack, mbcSelect, false);
			mbcMessageLayout.setVisibility(View.GONE);
			createCardLayout.setVisibility(View.GONE);
		}
	}
	
	private void refreshTicketTypeListViewData() {
		// Needs mp with a non-empty ticket list, otherwise the row is left untouched. Example:
		// selectNum values 2, 0, 1 give two chosen types, so the name is hidden; a single chosen
		// type shows its name next to the count.
		if (mp != null && mp.getSection() != null 
				&& mp.getSection().getListTicket()!= null && !mp.getSection().getListTicket().isEmpty()) {
			List<Ticket> tickets = mp.getSection().getListTicket();
			selectTicket = filterTicketTypeListViewData(tickets);
        	if(AndroidUtil.isEmpty(selectTicket)) {
        		selectTicketTypeCountTV.setText("无");
				selectTicketTypeNameTV.setVisibility(View.GONE);
				selectTicketTotalTV.setText("￥0");
        	} else if (selectTicket.size() == 1) {
        		selectTicketTypeNameTV.setVisibility(View.VISIBLE);
        		selectTicketTypeCountTV.setText(mixHelper.getTicketCount()+"张影票共");
        		selectTicketTypeNameTV.setText(selectTicket.get(0).getName());
        		selectTicketTotalTV.setText(mixHelper.getTicketTotalString());
        	} else {
        		selectTicketTypeNameTV.setVisibility(View.VISIBLE);
        		selectTicketTypeCountTV.setText(mixHelper.getTicketCount()+"张影票共");
				selectTicketTypeNameTV.setVisibility(View.GONE);
				selectTicketTotalTV.setText(mixHelper.getTicketTotalString());
        	}
		}
	}
	
	/*
	 * 初始化会员卡开关动画
	 */
	private void initAnimation() {
		// Example: a 1080 px screen and a 15 px margin give delta = (1080 - 60) / 2 + 30 = 540,
		// the slide distance used by animation1 and animation2.
		marginLeft = AndroidUtil.dpToPx(5, this);
		screenSize = AndroidUtil.getScreenSize(this);
		int delta = ((screenSize.x - marginLeft * 4) / 2) + marginLeft * 2;
		animation1 = new TranslateAnimation(0,delta, 0, 0);
		animation1.setDuration(500);
		animation1.setFillAfter(true);
		
		animation2 = new TranslateAnimation(delta, 0, 0, 0);
		animation2.setDuration(500);
		animation2.setFillAfter(true);
		
		// The switch knob moves 22dp; fill-after keeps the knob at its end position.
		int imageWith = AndroidUtil.dpToPx(22, this);
		buyMethodanimationSelect = new TranslateAnimation(0, imageWith, 0, 0);
		buyMethodanimationSelect.setDuration(300);
		buyMethodanimationSelect.setFillAfter(true);
		
		buyMethodanimationNSelect = new TranslateAnimation(imageWith, 0, 0, 0);
		buyMethodanimationNSelect.setDuration(300);
		buyMethodanimationNSelect.setFillAfter(true);
		
		buyMethodanimationBackSelect = new AlphaAnimation(0.0f, 1.0f);
		buyMethodanimationBackSelect.setDuration(300);
		buyMethodanimationBackSelect.setFillAfter(true);
		
		buyMethodanimationBackNSelect = new AlphaAnimation(1.0f, 0.0f);
		buyMethodanimationBackNSelect.setDuration(300);
		// The fade-out does not fill after, so the back image returns to its own drawn state once
		// the fade ends; setSelected(false) has already set that state.
		buyMethodanimationBackNSelect.setFillAfter(false);
	}
	
	private void changeMBCButtonAnimation(ImageView back,ImageView changeImage,boolean selected){
		// The selected state is always applied, but the knob only animates when its tag differs
		// from the requested state, so repeated calls with the same value leave it still.
		back.setSelected(selected);
		if(selected){
			if(CLOSE.equals(changeImage.getTag())){
				changeImage.setTag(OPEN);
				back.startAnimation(buyMethodanimationBackSelect);
				changeImage.startAnimation(buyMethodanimationSelect);
			}
		}else{
			if(OPEN.equals(changeImage.getTag())){
				changeImage.setTag(CLOSE);
				back.startAnimation(buyMethodanimationBackNSelect);
				changeImage.startAnimation(buyMethodanimationNSelect);
			}
		}
	}
	
	/**
	 * 过滤TicketTypeList
	* @Title: filterTicketTypeListViewData 
	* @return 已选择的票类
	 */
	private List<Ticket> filterTicketTypeListViewData(List<Ticket> ticketList) {
		// Builds a new list and leaves the input unchanged; an empty input gives an empty list.
		List<Ticket> tickets = new ArrayList<Ticket>();
		for (int i=0;i<ticketList.size();i++) {
			Ticket ticket = ticketList.get(i);
			if (ticket.getSelectNum() > 0) {
				tickets.add(ticket);
			}
		}
		return tickets;
	}
	
	private void initClock(){
		// A fresh global timer is started only when this screen requests the lock; otherwise the
		// running one is reused.
		if(!loadseatSuccess){
			MyCountDownTimer.initMyCountDownTimer();
		}
		if(MyCountDownTimer.globalTimer != null) {
			MyCountDownTimer.globalTimer.setMyCountDownTimer(this, remainingTime);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ensurePay) {
            if (!AndroidUtil.isEmpty(phoneNumString) && AndroidUtil.validateMoblie(phoneNumString)) {
            	// Each failing check below asks for the prices again through updateBuyMethod and
            	// does not pay, so the user presses again once the handler reports success. Mix
            	// orders need ticket and goods prices, others only ticket prices; then the current
            	// card's key must be in qryPriceMap, and for mix orders with a card also in
            	// qryPosPriceMap.
            	if(isMix && (!loadticketTSUCCESS || !loadPosSUCCESS)){
        			AndroidUtil.showToast(TicketPayMethodActivity.this, "更新优惠信息失败，正在为您重试");
        			mixHelper.updateBuyMethod(qryPriceMap ,qryPosPriceMap, isShowBuy);
        		} else if(!isMix && !loadticketTSUCCESS) {
        			AndroidUtil.showToast(TicketPayMethodActivity.this, "更新优惠信息失败，正在为您重试");
        			mixHelper.updateBuyMethod(qryPriceMap ,qryPosPriceMap, isShowBuy);
        		} else if(!qryPriceMap.containsKey("cardnum="+mixHelper.getCardNumber())){
        			AndroidUtil.showToast(TicketPayMethodActivity.this, "更新优惠信息失败，正在为您重试");
        			mixHelper.updateBuyMethod(qryPriceMap ,qryPosPriceMap, isShowBuy);
        		} else if(isMix && !AndroidUtil.isEmpty(mixHelper.getCardNumber()) && !qryPosPriceMap.containsKey("cardnum="+mixHelper.getCardNumber())){
        			AndroidUtil.showToast(TicketPayMethodActivity.this, "更新优惠信息失败，正在为您重试");
        			mixHelper.updateBuyMethod(qryPriceMap ,qryPosPriceMap, isShowBuy);
        		} else{
        			mixHelper.setPhoneNumber(phoneNumString);
        			doPay();
        		}
			} else {
				// A missing or invalid phone re-enables the button and scrolls to the bottom.
				AndroidUtil.showToast(TicketPayMethodActivity.this, "请输入手机号码", Toast.LENGTH_SHORT);
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				ensurePay.setEnabled(true);
			}
		} else if (v == back) {
			skipBack();
		} else if (v == selectBookLayout) {
			mixHelper.popSelectIsBookDialog();
		} else if (v == mbcLayout) {
			selectMBC();
		} else if (v == mbcMessageLayout) {
			selectMbcChangeBt();
		} else if (v == vouLayout) {
			// A member card and a voucher cannot be used together, so the voucher screen opens
			// only after the card switch and card rows are cleared.
			if (mixHelper.getSelectPayMethod() != null && "MBC".equals(mixHelper.getSelectPayMethod().getPaymentMethod())) {
				AndroidUtil.showToast(TicketPayMethodActivity.this, "不支持会员卡和券同时购买，请先取消会员卡");
			} else {
				changeMBCButtonAnimation(mbcSelectBack, mbcSelect, false);
				createCardLayout.setVisibility(View.GONE);
				mbcMessageLayout.setVisibility(View.GONE);
				skipToVoucher();
			}
		} else if (v == selectTicketTypeLayout) {
			skipToSelectTicketType();
		} else if(v == this.createCardBT){
			mixHelper.popGoToCreateOrBuyInOtherMethod();
		} else if (v == phoneLayout) {
			phoneNumber.setVisibility(View.VISIBLE);
			phoneNumText.setVisibility(View.GONE);
		}
	}
	
	private void selectMBC() {
		// Selects the card method and asks for prices, then reads the chosen method back: MBC with
		// a card shows the card details, MBC without a card shows the create-card prompt, anything
		// else turns the switch off.
		mixHelper.setSelectMBC(isShowBuy);
		vouAddTV.setText("去添加优惠券");
		mixHelper.updateBuyMethod(qryPriceMap ,qryPosPriceMap, isShowBuy);
		if (mixHelper.getSelectPayMethod() != null && "MBC".equals(mixHelper.getSelectPayMethod().getPaymentMethod())) {
			changeMBCButtonAnimation(mbcSelectBack, mbcSelect, true);
			if (mixHelper.getCardRelation() != null) {
				mbcMessageLayout.setVisibility(View.VISIBLE);
				createCardLayout.setVisibility(View.GONE);
			} else {
				mbcMessageLayout.setVisibility(View.GONE);
				createCardLayout.setVisibility(View.VISIBLE);
			}
		} else {
			changeMBCButtonAnimation(mbcSelectBack, mbcSelect, false);
			mbcMessageLayout.setVisibility(View.GONE);
			createCardLayout.setVisibility(View.GONE);
		}
	}
	
	//选择会员卡
	public void selectMbcChangeBt() {
			// Sends the current card list and selected card; the chosen card comes back in
			// onActivityResult under SELECT_MEMBERCARD.
			Intent intent = new Intent();
			intent.putExtra("userCards", mixHelper.getUserCards());
			intent.putExtra("cinemaObject", _cinema);
			intent.putExtra("selectCard", mixHelper.getCardRelation());
			intent.putExtra("needToUnLock", true);
			intent.setClass(this, SelectMemBerCardActivity.class);
			startActivityForResult(intent, SELECT_MEMBERCARD);
	}
	
	//选择想要购买的票数
	public void skipToSelectTicketType() {
		if(!AndroidUtil.isEmpty(mixHelper.getListTicket())){
			Intent intent = new Intent();
			intent.setClass(this, SelectBuyMethodActivityEx.class);
			startActivityForResult(intent, SELECT_TICKET_TYPE);
		} else {
			AndroidUtil.showToast(TicketPayMethodActivity.this, "无票类");
		}
	}
	
	private void doPay() {
		// Payment runs only once the lock succeeded and ensurePay is enabled and mixHelper.check
		// passes. A card goes through checkCard and then the balance check, or the create-card
		// prompt; a voucher places the order directly; with no method, the normal-method screen
		// opens if that list is not empty.
		if (lockSeatState == LOCKSEAT_SUCESS) {
			if (ensurePay.isEnabled() && mixHelper.check(true, mixHelper.getListTicket())) {
				if (!AndroidUtil.isEmpty(mixHelper.getSelectPayMethod())) {
					if ("MBC".equals(mixHelper.getSelectPayMethod().getPaymentMethod())) {
						if (mixHelper.checkCard()) {
							mixHelper.checkMemberCardInfoAndMoney(isShowBuy);
						} else {
							mixHelper.popGoToCreateOrBuyInOtherMethod();
						}
					} else if ("VOU".equals(mixHelper.getSelectPayMethod().getPaymentMethod())) {
						mixHelper.placeOrder(showErrorMessage);
					}
				} else {
					if(!AndroidUtil.isEmpty(getNormalList())) {
						skipToPayInNormalList();
					} else {
						AndroidUtil.showToast(TicketPayMethodActivity.this, "请选择支付方式");
					}
				}
			}
		} else if (lockSeatState == LOCKSEAT_ING){
			AndroidUtil.showToast(TicketPayMethodActivity.this, "服务器正在努力锁位中...");
		} else {
			// Any other state is set back to LOCKSEAT_ING before the relock request, so taps made
			// meanwhile only show the wait toast.
			lockSeatState = LOCKSEAT_ING;
			LockSeatService.getInstance().showDialogTolockSeatAgain(
					_seatLock.getSeatList(), SessionManager.getLoginUser().getUserName(),
					_cinema, _showObject, _section.getSectionId(), _orderNo, TicketPayMethodActivity.this, _handler);
		}
	}
	
	//选择优惠券
	private void skipToVoucher() {
		if(mixHelper.getListTicket() != null) {
			// The order object is refreshed in the manager before the voucher screen opens.
			mixHelper.setOrderObject();
			Intent intent = new Intent();
			intent.setClass(this, SelectVoucherActivity.class);
			startActivityForResult(intent, SELECT_VOU);
		} else {
			AndroidUtil.showToast(TicketPayMethodActivity.this, "请选择票类");
		}
	}
	
	//去新建注册会员卡
	private void skipToCreateCard(){
		Intent intent = new Intent();
		// Opens the bind screen when the cinema's card permission is "N" or the app config's
		// create flag is "N"; otherwise it opens the apply screen. Both get needToUnLock and are
		// not started for a result.
		if(_cinema != null 
				&& _cinema.getMemberCardPermission() != null 
				&& ("N".equals(_cinema.getMemberCardPermission()) || (SessionManager.appConfig != null && "N".equals(SessionManager.appConfig.getCreateMemberCardFlg())))){
			intent.putExtra("needToUnLock", true);
			intent.putExtra("cinemaObject", _cinema);
			intent.setClass(this, MemberCardBindActivity.class);
			startActivity(intent);
		}else{
			intent.putExtra("needToUnLock", true);
			intent.setClass(this, MemberCardApplyActivity.class);
			startActivity(intent);
		}
	}
    
	//普通未二次定位支付方式
    private void skipToPayInNormalList(){
    	if(mixHelper.getListTicket() != null) {
    		Intent intent = new Intent();
			intent.putExtra("isShowBuy", isShowBuy);
			intent.setClass(this, PayInNormalListActivity.class);
			startActivityForResult(intent, PAY_IN_NORMALLIST);
    	} else {
    		AndroidUtil.showToast(TicketPayMethodActivity.this, "请选择票类");
    	}
	}
	
	private void skipBack() {
		// Returns RESULT_OK to the caller, the same as the system back in onBackPressed.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Either result re-fetches the MixPayManager instance with this activity and handler
		// before it is used; a cancelled result stops there.
		if (resultCode == RESULT_CANCELED) {
			mixHelper = MixPayManager.getInstance(this, _handler);
			return;
		} else if (resultCode == RESULT_OK) {
			mixHelper = MixPayManager.getInstance(this, _handler);
			switch (requestCode) {
			case MixPayManager.RECHARGE_SUCCESS:
				mixHelper.loadMemberInfoWithOutPass(mixHelper.getCardRelation(), true);
				break;
			case SELECT_MEMBERCARD://选择会员卡
				mixHelper.clearVouNum();
				vouAddTV.setText("去添加优惠券");
				// Clears any voucher and keeps the returned card list when its result is "0". When
				// isback is false, both load flags are reset and prices are asked for the new
				// card, so ensurePay retries until they arrive.
				Boolean isback = (Boolean) data.getSerializableExtra("isback");
				UserCards usercards = (UserCards) data.getSerializableExtra("usercards");
				CardRelation cardR = (CardRelation) data.getSerializableExtra("selectMemberCard");
				if (usercards != null && "0".equals(usercards.getResult())) {
					mixHelper.setUserCards(usercards);
				}
				if(!isback){
					loadticketTSUCCESS = false;
					loadPosSUCCESS = false;
					mixHelper.setCardRelation(cardR);
					mixHelper.updateBuyMethod(qryPriceMap, qryPosPriceMap, isShowBuy);
				}
				break;
			case SELECT_VOU://选择优惠券
				// The label depends on whether setSelectVOU left a VOU method selected.
				mixHelper.setSelectVOU(isShowBuy);
				if(mixHelper.getSelectPayMethod() != null && "VOU".equals(mixHelper.getSelectPayMethod().getPaymentMethod())) {
					vouMessageTV.setText("优惠券不找零");
				} else {
					vouMessageTV.setText("(无可用)");
				}
				mixHelper.updateTicketTotalMoney();
				break;
			case SELECT_TICKET_TYPE:
				// Defaults to true, so a result without the extra counts as backing out and keeps
				// the current voucher.
				Boolean isbackEx = data.getBooleanExtra("isback", true);
				if(!isbackEx){
					mixHelper.clearVouNum();
					vouAddTV.setText("去添加优惠券");
					mixHelper.updateTicketTotalMoney();
				}
				break;
			}
			
			// For any RESULT_OK with data, a "pay_result" extra becomes a toast; "fail" also logs
			// an analytics event.
			if (data == null) {
				return;
			} else {
				String str = data.getExtras().getString("pay_result");
				if(!AndroidUtil.isEmpty(str)){
					String message = "";
 		        	if (str.equalsIgnoreCase("success")) {  
  		        		message = "支付成功"; 
		            } else if(str.equalsIgnoreCase("fail")) { 
		            	MobclickAgent.onEvent(this, "order", AnalyticParamValue.order_film_fail);
			           	message = "支付失败";
			        } else if(str.equalsIgnoreCase("cancel")){ 
			            message = "取消支付";
			        }
 		        	AndroidUtil.showToast(this, message);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 更新选择是否预定
	* @Title: updateSelectBook 
	* @param selectBook void
	 */
	private void updateSelectBook(boolean selectBook) {
		// Runs only when the mode changes. Example: isShowBuy true and SELECT_BOOK gives
		// selectBook true, !true is false, which differs from true, so isShowBuy becomes false.
		// The pay method is cleared and prices are asked again without the goods map.
		if (!selectBook != isShowBuy) {
			if (!isShowBuy) {
				isShowBuy = true;
				bookTV.setText("不预定");
			} else {
				isShowBuy = false;
				bookTV.setText("使用提前预定");
			}
			initEmptySelectBuyMethod();
			mixHelper.setSelectPayMethod(null);
			mixHelper.updateBuyMethod(qryPriceMap, null, isShowBuy);
			initPrivilegeNormal();
		}
	}
	
	//设置总额
	private void setTotal(){
		// Marks ticket prices loaded and refreshes both totals; it is also called after goods
		// totals and card info arrive.
		loadticketTSUCCESS = true;
		cancelLoad();
		totalMoney.setText(mixHelper.getTotal());
		totalMoneyTV.setText(mixHelper.getTotal());
		initFeeTip();
	}
	
	private void cancelLoad(){
		// Non-mix orders close the dialog at once. Mix orders need two calls when showfavNotEnd is
		// set: the first ticket or goods total only clears the flag, the second closes the dialog,
		// so it stays until both totals have arrived.
		if (!isMix) {
			AndroidUtil.cancellLoadingDialog();
		} else {
			if(showfavNotEnd){
				showfavNotEnd = false;
			} else{
				AndroidUtil.cancellLoadingDialog();
			}
		}
	}
	
	private boolean showfavNotEnd = true;
	
	/**
	 * Static and holding the activity weakly, so pending messages do not keep a destroyed screen
	 * alive; messages that arrive after the activity is collected are ignored. It is built in
	 * initData, so it handles messages on that thread's looper.
	 */
	private static class HelperHandler extends Handler {
		private WeakReference<TicketPayMethodActivity> wActivity;

		public HelperHandler(TicketPayMethodActivity activity) {
			wActivity = new WeakReference<TicketPayMethodActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TicketPayMethodActivity activity = wActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case MixPayManager.SHOW_BUY_METHOD:
					activity.initEmptyTicketTypeListAdapter();
					break;
				case MixPayManager.SHOW_TICKET_TYPE:
					// Keeps the latest MemberPrice for refreshTicketTypeListViewData.
					activity.mp = (MemberPrice) msg.obj;
					if (activity.mp != null && activity.mp.getSection()!= null && !AndroidUtil.isEmpty(activity.mp.getSection().getListTicket())) {
						activity.refreshTicketTypeListViewData();
					} else {
						activity.initEmptyTicketTypeListAdapter();
					}
					break;
				case MixPayManager.SHOW_TiCKET_TOTAL_MONEY:
					activity.refreshTicketTypeListViewData();
					activity.setTotal();
					// 有券优惠时显示优惠金额
					if (activity.mixHelper.getVouFavMoney() > 0){
						activity.vouAddTV.setText("-￥"+activity.mixHelper.getVouFavMoney());
					} else {
						activity.vouAddTV.setText("去添加优惠券");
					}
					break;
				case MixPayManager.SHOW_MBC_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在获取会员卡列表...", false);
					break;
				case MixPayManager.SHOW_TICKET_TYPE_LOADING:
				case MixPayManager.LOAD_POS_MBC_PRICE:
					// When neither price is loaded yet, showfavNotEnd makes cancelLoad wait for
					// two completions; otherwise one completion closes the dialog.
					if (!activity.loadticketTSUCCESS && !activity.loadPosSUCCESS) {
						activity.showfavNotEnd = true;
						activity.loadticketTSUCCESS = false;
						activity.loadPosSUCCESS = false;
					} else {
						activity.showfavNotEnd = false;
					}
					if (!AndroidUtil.isLoadingDialog()) {
						AndroidUtil.ShowLoadingDialog(activity, "正在加载优惠信息...", false);
					}
					break;
				// Shows the error toast, then falls through into the cases below, which close the
				// dialog.
				case MixPayManager.END_PAY_ERROR_LOADING:
				    AndroidUtil.showToast(activity, "支付失败，请重新尝试");
				case MixPayManager.END_LOADING:
				case MixPayManager.END_PAY_LOADING:
					AndroidUtil.cancellLoadingDialog();
					break;
				//查询会员卡
				case MixPayManager.GETMBCNUM:
					// A non-empty card text shows the card row with it, otherwise the create-card
					// prompt; the switch is drawn on in both cases.
					if (!AndroidUtil.isEmpty(msg.obj)) {
						activity.mbcMessageLayout.setVisibility(View.VISIBLE);
						activity.createCardLayout.setVisibility(View.GONE);
						activity.selectMBC.setText((String)msg.obj);
						activity.changeMBCButtonAnimation(activity.mbcSelectBack, activity.mbcSelect, true);
					} else {
						activity.mbcMessageLayout.setVisibility(View.GONE);
						activity.createCardLayout.setVisibility(View.VISIBLE);
						activity.changeMBCButtonAnimation(activity.mbcSelectBack, activity.mbcSelect, true);
					}
					break;
				case MixPayManager.END_TICKET_TYPE_LOADING:
					// Clearing the flag makes the next ensurePay tap ask for prices again instead
					// of paying.
					activity.loadticketTSUCCESS = false;
					activity.cancelLoad();
					break;
				case MixPayManager.END_POS_LOADING:
					activity.loadPosSUCCESS = false;
					activity.cancelLoad();
					break;
				case MixPayManager.PRICEMAP:
					// Replaces the map object itself, which later updateBuyMethod calls and the
					// onClick key check then use.
					activity.qryPriceMap = (HashMap<String, MemberPrice>) msg.obj;
					break;
				case MixPayManager.SHOW_POS_TOTAL_MONEY:
					activity.loadPosSUCCESS = true;
					activity.posMoneyTV.setText("￥"+activity.mixHelper.getPosTotal());
					activity.setTotal();
					break;
				case MixPayManager.SHOW_MBC_PAY_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在会员卡支付下单...", false, false);
					break;
				case MixPayManager.SHOW_LOAD_MBC_DETAIL_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在读取会员卡信息...", false);
					break;
				case MixPayManager.CAN_CLICK:
				// Both values re-enable the pay button.
				case 222:
					activity.ensurePay.setEnabled(true);
					break;
				case MixPayManager.SHOW_PAY_LOADING:
					AndroidUtil.ShowLoadingDialog(activity, "正在支付...", false);
					break;
				case MixPayManager.SHOW_FAVOURABLE_TERM_LOADING:
					if (!AndroidUtil.isLoadingDialog()) {
						AndroidUtil.ShowLoadingDialog(activity, "正在加载优惠信息...", false);
					}
					break;
				case MixPayManager.END_FAVOURABLE_TERM_LOADING:
					if (AndroidUtil.isLoadingDialog()) {
						AndroidUtil.cancellLoadingDialog();
					}
					break;
				//更新会员卡
				case MixPayManager.GET_MEMBERINFO_SUCCESS:
					activity.mbcBalanceTV.setText(activity.mixHelper.getMBCBalance());
					activity.setTotal();
					break;
				case MixPayManager.SELECT_NOT_BOOK:
					activity.updateSelectBook(false);
					break;
				case MixPayManager.SELECT_BOOK:
					activity.updateSelectBook(true);
					break;
				case MixPayManager.CREATE_CARD:
					activity.skipToCreateCard();
					break;
				case MixPayManager.USE_OTHER_METHOD:
					activity.selectMBC();
					break;
				case LockSeatService.LOCKSEATSUCCESS:
					activity.lockSeatState = LOCKSEAT_SUCESS;
					break;
				case LockSeatService.LOCKSEATFAILBACK:
					// Finishes the screen, then falls through to record the failed lock state.
					activity.finish();
				case LockSeatService.LOCKSEATFAIL:
					activity.lockSeatState = LOCKSEAT_FAIL;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes a showing loading dialog and stays; only a back with no dialog leaves
		// with RESULT_OK.
		if(AndroidUtil.isLoadingDialog()){
			AndroidUtil.cancellLoadingDialog();
		}else{
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The loading dialog is closed whenever the screen pauses, such as when a sub-screen
		// opens.
		AndroidUtil.cancellLoadingDialog();
		MobclickAgent.onPageEnd("com.quanonix.ticket.activity.TicketPayMethodActivity"); 
		MobclickAgent.onPause(this);
	}

}
