/*
 * Lets the user pick how to pay for a ticket and goods order and passes the pricing and ordering
 * work to PosPayManagerHelper. The order (buyGoods) and cinema come from the intent or the saved
 * bundle, and then the helper is started with the shared qryPosPriceMap cache. The privilege
 * (member card) and normal payment lists it builds are then drawn. Taps on a method, a card change
 * or the pay button call into the helper. The helper reports progress back as HelperHandler
 * messages, which show or close loading dialogs, re-enable the pay button and refresh the total
 * and goods list. The pay button stays disabled while an order is in flight; a failed check, the
 * error callback or a handler message re-enables it.
 */
package com.quanonix.ticket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quanonix.ticket.adapter.PosSelectBuyMethodAdapter;
import com.quanonix.ticket.adapter.TicketNormalAdapter;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.AliIPay;
import com.quanonix.ticket.helper.pay.AliPaymentHelper;
import com.quanonix.ticket.helper.pay.PaymentAbstract;
import com.quanonix.ticket.helper.pos.PosPayManagerHelper;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.umeng.analytics.AnalyticParamValue;
import com.quanonix.ticket.util.AndroidUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PosPayMethodActivityEx extends BaseActivity implements View.OnClickListener {

    /**
     * Page name sent to the analytics page start and end calls in onResume and onPause.
     */
    private final static String clazzName = PosPayMethodActivityEx.class.getName();
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. SELECT_VOU
	 * is matched there, but no request in this class is started with it.
	 */
	public static final int SELECT_MEMBERCARD = 2000;
	public static final int USER_CENTER_REQUEST = 2001;
	public static final int SELECT_VOU = 2002;
    private TextView title;
    private Button back;
    private TextView totalMoney;
    private EditText phoneNumber;
    private Button ensurePay;
    /**
     * Starts as an empty Goods. getParentParams replaces it from the intent, and
     * SHOW_POS_TOTAL_MONEY replaces it again with the helper's repriced goods.
     */
    private Goods buyGoods = new Goods();
    private Cinema cinemaObject;
    private CinemaConfig _config;
    private LinearLayout  privilegeLayout,normalLayout;
    private TextView  mbcTextView;
    private Button mbcChangeBT;
    private RelativeLayout mbcLayout;
    private  ListView normalList;
    private PosPayManagerHelper helper;
    private Point screenSize;
    private TranslateAnimation animation1;
    private TranslateAnimation animation2;
    private Button userCenter;
    private HelperHandler handler;
    private TicketNormalAdapter ticketNormalAdapter;
    private ScrollView  ticketMethodScrollView;
    private int marginLeft = 0;
    private MemberPrice mp;
    /**
     * Price cache filled by the helper and handed to every start and updateBuyMethod call, so
     * results carry over between reloads. onClick checks it for a key of the form "cardnum=" plus
     * the current card's facade code before paying.
     */
    private HashMap<String, Goods> qryPosPriceMap = new HashMap<String, Goods>();
    /**
     * Cleared each time a reprice is requested and set to true when the SHOW_POS_TOTAL_MONEY
     * message arrives.
     */
    private boolean loadPosSUCCESS = false;
    /**
     * Slide and fade pairs that changePrivilegeSelectMethod plays when the member-card toggle
     * turns on or off.
     */
    private TranslateAnimation buyMethodanimationSelect;
    private TranslateAnimation buyMethodanimationNSelect;
    private AlphaAnimation buyMethodanimationBackSelect;
    private AlphaAnimation buyMethodanimationBackNSelect;

    private PosSelectBuyMethodAdapter adapter;
    private ListView pos_select_method_listView;
    /**
     * Goods rows shown in pos_select_method_listView, taken from buyGoods in initData.
     */
    private List<Good> goods =null;
    /**
     * 选会员卡背景图片
     */
    private ImageView mbcSelectBackImage;
    /**
     * 会员卡按钮
     */
    private ImageView mbcSelectImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parameters must be read before initData, because the helper is built from cinemaObject
        // and buyGoods. Views must be bound before initData fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_pay_method_ex);
        
        getParentParams(savedInstanceState);
        initView();
        initData();
        initListener();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Stores the cinema and goods so getParentParams can restore them from the bundle.
    	outState.putSerializable("cinemaObject", cinemaObject);
    	outState.putSerializable("buyGoods", buyGoods);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onResume() {
        // Runs before super.onResume. After onCreate the helper already exists, so the first
        // resume only fetches a token.
        refresh();
        super.onResume();
        MobclickAgent.onPageStart(clazzName);
        MobclickAgent.onResume(this);
    }
    /**
     * With a helper in place it only refreshes the helper's token. Otherwise it builds a new
     * handler and helper and runs a full load against the same price cache.
     */
    private void refresh () {
    	if (helper != null) {
    		helper.getToken();
    	} else {
	    	if (handler == null) {
	            handler = new HelperHandler(this);
	        }
	    	helper = new PosPayManagerHelper(this, handler);
	        helper.setDatas(cinemaObject, buyGoods, _config);
	        helper.start(qryPosPriceMap);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Cancels the shared async tasks, so no pending task reports back to an activity that is
    	// being destroyed.
    	Global.sharedGlobal(this).cancelAsyncTask();
    	super.onDestroy();
    }

	private void getParentParams(Bundle savedInstanceState) {
        // Intent extras win; the saved bundle is read only when getIntent returns null. The cinema
        // config always comes from Global.
        if (getIntent() != null) {
        	buyGoods = (Goods) getIntent().getSerializableExtra("buyGoods");
            cinemaObject = (Cinema) getIntent().getSerializableExtra("cinemaObject");
        } else if (savedInstanceState != null) {
        	buyGoods = (Goods) savedInstanceState.getSerializable("buyGoods");
            cinemaObject = (Cinema) savedInstanceState.getSerializable("cinemaObject");
        }
        _config = Global.sharedGlobal(this).getCinemaConfig();
    }
	 private void initView(){
	        title = (TextView)findViewById(R.id.headerName);
	        totalMoney = (TextView)findViewById(R.id.atpm_total_money1);
	        phoneNumber = (EditText)findViewById(R.id.atpm_phone_number1);
	        ensurePay = (Button)findViewById(R.id.atpm_ensure_pay1);
	        back = (Button)findViewById(R.id.headerBack);
	        userCenter = (Button)findViewById(R.id.headerRight);
	        ticketMethodScrollView = (ScrollView)findViewById(R.id.ticketMethodScrollView1);
	        privilegeLayout = (LinearLayout)findViewById(R.id.atpm_privilege_layout1);
	        normalLayout = (LinearLayout)findViewById(R.id.atpm_normal_layout1);
            pos_select_method_listView =(ListView)findViewById(R.id.atpm_ticket_type_LV1);
	        mbcLayout = (RelativeLayout)findViewById(R.id.atpm_mbc_layout1);
	        mbcChangeBT = (Button)findViewById(R.id.atpm_mbc_change1);
	        normalList = (ListView)findViewById(R.id.atpm_normal_list1);
	        mbcTextView =   (TextView)findViewById(R.id.atpm_mbc_text1);
	        title.setText("支付方式");
	        userCenter.setBackgroundResource(R.drawable.bt_account_selector);
	        mbcSelectBackImage = (ImageView)findViewById(R.id.atpm_mbc_select_back1);
	        mbcSelectImage = (ImageView)findViewById(R.id.atpm_mbc_select1);
            // Starts the member-card toggle in the off state, which the isSelected checks in
            // initSelectBuyMethod and the list click handler rely on.
            mbcSelectBackImage.setSelected(false);

        }
	 
	    private void initListener() {
	        ensurePay.setOnClickListener(this);
	        back.setOnClickListener(this);
	        userCenter.setOnClickListener(this);
	        mbcLayout.setOnClickListener(this);
	        mbcChangeBT.setOnClickListener(this);
	        phoneNumber.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }
	            @Override
	            public void afterTextChanged(Editable s) {
	                // Each edit pushes the trimmed number into the helper. doPay sets the number
	                // again, untrimmed, just before ordering.
	                helper.setPhoneNumber(s.toString().trim());
	            }
	        });
	        // Tapping a normal method with the same payment code as the current one only reselects
	        // it. A different code clears loadPosSUCCESS and asks the helper to reprice. In both
	        // cases the list is redrawn, the member-card toggle is turned off, and the change-card
	        // button is disabled because the card is no longer the active method.
	        normalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					List<BookingType> listN = getNormalList();
					BookingType selctPayMethod = listN.get(position);
                    // The null check avoids comparing against a selection that does not exist yet.
                    if (helper.getSelectPayMethod()!=null&&selctPayMethod.getPaymentMethod().equals(helper.getSelectPayMethod().getPaymentMethod())) {
                        helper.setSelectPayMethod(selctPayMethod);
                    } else {
                        loadPosSUCCESS = false;
                        helper.setSelectPayMethod(selctPayMethod);
                        helper.updateBuyMethod(qryPosPriceMap);
                    }
					initTicketNormalAdapter(listN);

                    if(mbcSelectBackImage.isSelected()){
                        changePrivilegeSelectMethod(mbcSelectBackImage,mbcSelectImage,false);
                    }
                    mbcChangeBT.setEnabled(false);

				}
			});
	    }

	/**
	 * The helper must be created and started before initAnimation, initPrivilegeNormal and
	 * initSelectBuyMethod, because those read its lists and selection. Because the helper exists
	 * from here on, refresh takes its token-only branch on resume.
	 */
	private void initData(){
		goods =buyGoods.getListGoods();
		initAdapter();
        handler = new HelperHandler(PosPayMethodActivityEx.this);
        helper = new PosPayManagerHelper(this, handler);
        helper.setDatas(cinemaObject, buyGoods, _config);
        helper.start(qryPosPriceMap);
		 initAnimation();
		 initPrivilegeNormal();
		 initSelectBuyMethod();

	 }

    private void initAdapter(){
        adapter = new PosSelectBuyMethodAdapter(goods,PosPayMethodActivityEx.this);
        pos_select_method_listView.setAdapter(adapter);
        // Fixes the list height to fit all its rows so it can sit inside the scroll view.
        setListViewHeight(pos_select_method_listView );
    }

	private List<BookingType> getPrivilegeList(){
		 return helper.getBuyPrivilegeList();
	}
	private List<BookingType>  getNormalList(){
		return helper.getBuyNormalList();
	}
	
	/**
	 * The first call creates the adapter with the handler so rows can post messages. Later calls
	 * update the selection and list in place and re-measure the height; the first call does not
	 * re-measure.
	 */
	private void initTicketNormalAdapter(List<BookingType> listN){
        if (ticketNormalAdapter == null) {
            ticketNormalAdapter = new TicketNormalAdapter(this, handler, listN,helper.getSelectPayMethod());
            normalList.setAdapter(ticketNormalAdapter);
        }else{
        	ticketNormalAdapter.setSelectBookingTypeAndList(helper.getSelectPayMethod(), listN);
        	ticketNormalAdapter.notifyDataSetChanged();
        	setListViewHeight(normalList);
        }
	}
	/**
	 * The member-card row is shown only when the privilege list holds an entry with payment code
	 * "MBC". Each section is hidden when its list is empty.
	 */
	private void initPrivilegeNormal(){
		normalList = (ListView)findViewById(R.id.atpm_normal_list1);

		List<BookingType> listB = getPrivilegeList();
		List<BookingType> listN = getNormalList();
		mbcLayout.setVisibility(View.GONE);
		if(AndroidUtil.isEmpty(listB)){
			privilegeLayout.setVisibility(View.GONE);
		}else{
			privilegeLayout.setVisibility(View.VISIBLE);
			for(int i=0 ;i <listB.size();i++){
				if("MBC".equals(listB.get(i).getPaymentMethod())){
					mbcLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
		if(AndroidUtil.isEmpty(listN)){
			normalLayout.setVisibility(View.GONE);
			normalList.setVisibility(View.GONE);
		}else{

			normalLayout.setVisibility(View.VISIBLE);
			normalList.setVisibility(View.VISIBLE);
			initTicketNormalAdapter(listN);
		}
		
	}

	private void initSelectBuyMethod(){
        // Sets the starting toggle state. If the helper already has "MBC" selected, the toggle
        // turns on and card changing is enabled. If there is no selection or its code is empty,
        // the toggle turns off if it was on. Any other selection leaves the toggle as it is.
        mbcChangeBT.setEnabled(false);
		initTicketNormalAdapter(helper.getBuyNormalList());
        BookingType  payMethod = helper.getSelectPayMethod();
        if (payMethod !=null&&!AndroidUtil.isEmpty(payMethod.getPaymentMethod())) {
            if("MBC".equals(payMethod.getPaymentMethod())){
                // 打开会员卡付款方式
                changePrivilegeSelectMethod(mbcSelectBackImage, mbcSelectImage, true);
                mbcChangeBT.setEnabled(true);
            }
        }else{
            if(mbcSelectBackImage.isSelected()){
                changePrivilegeSelectMethod(mbcSelectBackImage,mbcSelectImage,false);
            }
        }
	}
	/**
	 * 选票方式动画初始化
	 */
	private  void  initAnimation(){
		// Worked example: on a 1080 px wide screen at density 3, marginLeft is 15, so delta =
		// (1080 - 60) / 2 + 30 = 540 px.
		marginLeft = AndroidUtil.dpToPx(5, this);
		screenSize = AndroidUtil.getScreenSize(this);
		int delta = (screenSize.x-marginLeft*4)/2 +marginLeft*2;
		animation1 = new TranslateAnimation(0, delta, 0, 0);
		animation1.setDuration(500);
	    animation1.setFillAfter(true);
	    animation2 = new TranslateAnimation( delta, 0,0, 0);
		animation2.setDuration(500);
		animation2.setFillAfter(true);
		
		//选票方式动画初始化
		int imageWith = AndroidUtil.dpToPx(22, this);
		// The knob slides 22dp, which is 66 px at density 3.
		buyMethodanimationSelect = new TranslateAnimation(0, imageWith, 0, 0);
		buyMethodanimationSelect.setDuration(300);
		buyMethodanimationSelect.setFillAfter(true);
		buyMethodanimationNSelect = new TranslateAnimation(imageWith, 0,0, 0);
		buyMethodanimationNSelect.setDuration(300);
		buyMethodanimationNSelect.setFillAfter(true);

        buyMethodanimationBackSelect = new AlphaAnimation(0, 1);
        buyMethodanimationBackSelect.setDuration(300);
        buyMethodanimationBackSelect.setFillAfter(true);
        buyMethodanimationBackNSelect = new AlphaAnimation(1,0);
        buyMethodanimationBackNSelect.setDuration(300);
        // Fill-after is off for the fade-out, so the background is not left transparent; the off
        // look comes from setSelected(false).
        buyMethodanimationBackNSelect.setFillAfter(false);
	}

    private void changePrivilegeSelectMethod(ImageView back,ImageView changeImage,boolean selected){
        // The selected state is set before animating, so the drawable already matches the target
        // state while the animation plays.
        back.setSelected(selected);
        if (selected) {
            back.startAnimation(buyMethodanimationBackSelect);
            changeImage.startAnimation(buyMethodanimationSelect);
        }else {
            back.startAnimation(buyMethodanimationBackNSelect);
            changeImage.startAnimation(buyMethodanimationNSelect);
        }
    }

    /**
     * Builds one entry per seat, row then column. For example, row "3" and seat "5" give "3排5号;",
     * and entries are joined in list order. A null lock or an empty seat list gives an empty
     * string.
     */
    private String formateSeatStr(SeatLock lockSeats){
    	String seatStr ="";
    	if(lockSeats !=null){
    		List<Seat> listSeat = lockSeats.getSeatList();
    		if(!AndroidUtil.isEmpty(listSeat)){
    			for(int i=0;i<listSeat.size();i++){
    				String rowId = listSeat.get(i).getRowId();
    				String colId = listSeat.get(i).getColumnId();
    				seatStr += rowId+"排"+colId+"号;";
    			}
    		}
    	}
    	return seatStr ;
    }
    
	@Override
	public void onClick(View v) {
		if (v == ensurePay) {
			// If a card is set but its "cardnum=<facade code>" key is missing, that card's pricing
			// has not loaded. The screen then retries the load instead of paying. For card code
			// "A1" the key looked up is "cardnum=A1".
			if (helper.getCardRelaltion() != null&&!qryPosPriceMap.containsKey("cardnum="+helper.getCardRelaltion().getCardFacadeCd())) {
				AndroidUtil.showToast(this, "更新优惠信息失败，正在为您重试");
				helper.updateBuyMethod(qryPosPriceMap);
			}else{
	        	doPay();
			}
		} else if (v == back) {
			skipBack();
		} else if (v == userCenter) {
			skipToUserCenter();
		} else if (v ==  mbcLayout) {
			// The flag is cleared even when an "MBC" entry is missing or already selected.
			loadPosSUCCESS = false;
			List<BookingType> listB = getPrivilegeList();
			List<BookingType> listN = getNormalList();

			if(!AndroidUtil.isEmpty(listB)){
				for(int i=0 ;i <listB.size();i++){
					BookingType bookingType = listB.get(i);
					if("MBC".equals(bookingType.getPaymentMethod())){
                        // If "MBC" is already selected, it is only reselected and the method
                        // returns early, with no reprice or animation.
                        if (helper.getSelectPayMethod()!= null && "MBC".equals(helper.getSelectPayMethod().getPaymentMethod())){
                            helper.setSelectPayMethod(bookingType);
                            return;
                        }
                        // Switching to member-card payment needs a card relation. With one, "MBC"
                        // is selected, the normal list redrawn, the toggle turned on, card
                        // changing enabled and a reprice requested. Without one, a "no member
                        // card" toast is shown. The loop stops at the first "MBC" entry.
                        if(helper.getCardRelation() !=null){
							helper.setSelectPayMethod(bookingType);
							initTicketNormalAdapter(listN);

                            changePrivilegeSelectMethod(mbcSelectBackImage,mbcSelectImage,true);
                            mbcChangeBT.setEnabled(true);
							helper.updateBuyMethod(qryPosPriceMap);
						}else{
							AndroidUtil.showToast(this, "无会员卡");
						}
						break;
					}
				}
			}
		}else if(v == mbcChangeBT){
			// Opens the card picker with the user's cards, the cinema and the current card. The
			// result comes back under SELECT_MEMBERCARD.
			Intent intent =new Intent();
			intent.putExtra("userCards", helper.getUserCards());
	        intent.putExtra("cinemaObject", cinemaObject);
	        intent.putExtra("selectCard", helper.getCardRelaltion());
	        intent.setClass(PosPayMethodActivityEx.this, SelectMemBerCardActivity.class);
	        startActivityForResult(intent, SELECT_MEMBERCARD);
		}
	}
	
	private void doPay () {
        // The button's enabled state guards against double submission. It is disabled on entry and
        // re-enabled here when a check fails, or later by a handler message or cancelOpeartion.
        if (ensurePay.isEnabled()) {
        	ensurePay.setEnabled(false);
        	if(AndroidUtil.isEmpty(helper.getSelectPayMethod())){
                AndroidUtil.showToast(this, "请选择支付方式");
                ensurePay.setEnabled(true);
        	}else{
	        	helper.setPhoneNumber(phoneNumber.getText().toString());
	        	
	        	// Member-card payment needs helper.checkCard to pass before the input dialog
	        	// opens. Other methods place the order directly with the error callback.
	        	if ("MBC".equals(helper.getSelectPayMethod().getPaymentMethod())) {
	        		// 若选择的是会员卡支付
	        		if (helper.checkCard()) {
	        			helper.popupInputDialog();
	        		} else {
                        AndroidUtil.showToast(PosPayMethodActivityEx.this, "请选择会员卡");
                        ensurePay.setEnabled(true);
	        		}
	        	} else {
	        		//非会员卡支付
	        		helper.placeOrder(showErrorMessage);
	        	}
        	}
        }
	}

	/**
	 * Error callback given to placeOrder. Messages appear in a yes/no dialog that forwards to the
	 * given callback, and a cancel re-enables the pay button.
	 */
	private ShowErrorMessage showErrorMessage = new ShowErrorMessage() {
		@Override
		public void showMessageDialog(String errorMessage,
				NormalDialogCallback callback) {
			AndroidUtil.showNormalDialog(PosPayMethodActivityEx.this, errorMessage, "是", "否", callback);
		}
		
		@Override
		public void cancelOpeartion() {
            ensurePay.setEnabled(true);
		}
	};

    private void skipBack() {
    	// Both the header back button and onBackPressed return RESULT_OK to the caller.
    	setResult(RESULT_OK);
        finish();
    }

    private void skipToUserCenter() {
        Intent intent = new Intent();
        intent.setClass(PosPayMethodActivityEx.this, UserCenterActivityEx.class);
        startActivityForResult(intent, USER_CENTER_REQUEST);
        overridePendingTransition(R.anim.translate_in_from_bottom, R.anim.alpha_hide_half_second);
    }

    /**
     * listView高度自适应
     */
    private void setListViewHeight(ListView listView){
    	// Measures each row with an unspecified size (0, 0), then adds count - 1 divider heights.
    	// For example, 3 rows of 120 px with a 2 px divider give 360 + 4 = 364 px.
    	if(listView != null){
    		ListAdapter adapter = listView.getAdapter();
    		if(adapter != null){
    			int count = adapter.getCount();
    			float totalHeight = 0;
    			for(int i = 0;i<count;i++){
    				View listItem = adapter.getView(i, null, listView);
    				listItem.measure(0, 0);
    				totalHeight += listItem.getMeasuredHeight();
    			}
    			totalHeight += listView.getDividerHeight() * (count-1);
    			ViewGroup.LayoutParams params = listView.getLayoutParams();
    			params.height = (int) totalHeight;
    			listView.setLayoutParams(params);
    		}
    	}
    }

	private void cancelLoad () {
		
		AndroidUtil.cancellLoadingDialog();
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when resultCode is RESULT_OK. User cards are stored only when
        // their result is "0". A card is applied and repriced only when isback is false.
        if (resultCode == RESULT_OK) {
	    	switch (requestCode) {
			case SELECT_MEMBERCARD:
				Boolean isback = (Boolean)data.getSerializableExtra("isback");
				UserCards usercards = (UserCards) data.getSerializableExtra("usercards");
				CardRelation cardR =(CardRelation) data.getSerializableExtra("selectMemberCard");
				if(usercards != null && "0".equals(usercards.getResult())){
					helper.setUserCards(usercards);
				}
				if(!isback){
					loadPosSUCCESS = false;
					helper.setCardRelation(cardR);
					helper.updateBuyMethod(qryPosPriceMap);
				}
				break;
			case USER_CENTER_REQUEST:
				// Coming back from the user center restarts the helper's full load with the same
				// cache.
				helper.start(qryPosPriceMap);
				break;
			case 8:
				helper.loadMemberCardDetail();
				break;
			case SELECT_VOU:
				ensurePay.setEnabled(true);
				break;
			}

			// Any returned data carrying a "pay_result" extra gives a toast. A "fail" result also
			// logs an analytics order event. Other values give an empty message.
			// super.onActivityResult runs only when data is not null.
			if (data != null) {
				String payResult = data.getExtras().getString("pay_result");
				if (!AndroidUtil.isEmpty(payResult)) {
					String message = "";
					if ("success".equalsIgnoreCase(payResult)) {
						message = "支付成功";
					} else if ("fail".equalsIgnoreCase(payResult)) {
                        MobclickAgent.onEvent(this, "order", AnalyticParamValue.order_film_fail);
						message = "支付失败";
					} else if ("cancel".equalsIgnoreCase(payResult)) {
						message = "取消支付";
					}
					AndroidUtil.showToast(this, message);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}

        }

    }

    @Override
    public void onBackPressed() {
    	// While a loading dialog is showing, back only closes the dialog and the screen stays
    	// open.
    	if (AndroidUtil.isLoadingDialog()) {
			AndroidUtil.cancellLoadingDialog();
		} else {
			setResult(RESULT_OK);
			super.onBackPressed();
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading dialog is closed on pause so it does not stay over another screen.
        AndroidUtil.cancellLoadingDialog();
        MobclickAgent.onPageEnd(clazzName);
    	MobclickAgent.onPause(this);
    }
    /**
     * A static class holding a weak reference, so queued messages do not keep the activity alive.
     * Messages that arrive after the activity is gone are ignored apart from the super call.
     */
    private static class HelperHandler extends Handler {
    	
    	private WeakReference<PosPayMethodActivityEx> wActivity;

    	public HelperHandler(PosPayMethodActivityEx activity){
    		wActivity = new WeakReference<PosPayMethodActivityEx>(activity);
    	}
    	
		@Override
		public void handleMessage(Message msg) {
			PosPayMethodActivityEx activity = wActivity.get();
			if (activity != null) {
				// msg.what codes are posted by PosPayManagerHelper and TicketNormalAdapter
				switch (msg.what) {
					// Several raw numeric codes share branches with named constants, so they act
					// the same way.
					case PosPayManagerHelper.END_LOADING:
					case 6:
					case PaymentAbstract.END_AIL_CREATE_LOADING:
						AndroidUtil.cancellLoadingDialog();
						break;
					case PosPayManagerHelper.SHOW_MEMBER_CARD_IFNO:
					case 7:
						if (msg.obj != null) {
							MemberCardInfo info=(MemberCardInfo) msg.obj;
							activity.helper.popupInfoConfirm(info);
						}
						break;
					case 5:
                        AndroidUtil.ShowLoadingDialog(activity, "正在获取票类...", false);
						break;
					case 10:
					case PosPayManagerHelper.GETMBCNUM:
						activity.mbcTextView.setText("会员卡-"+msg.obj);
						break;
					case 13:
					case 119:
                        AndroidUtil.ShowLoadingDialog(activity, "正在获取会员卡信息...", false);
						break;
					case 14:
                        AndroidUtil.ShowLoadingDialog(activity, "正在券支付下单...", false);
						break;
					case 17:
					// These codes show a failure toast and then fall through to re-enable the pay
					// button and close the dialog.
					case PosPayManagerHelper.END_PAY_ERROR_LOADING:
                        AndroidUtil.showToast(activity, "支付失败，请重新尝试");
                    case 16:
                    case PosPayManagerHelper.END_PAY_LOADING:
                    case PaymentAbstract.END_AIL_CREATEERROR_LOADING:
                        activity.ensurePay.setEnabled(true);
                        AndroidUtil.cancellLoadingDialog();
                        break;
					case 18:
					case PosPayManagerHelper.CAN_CLICK:
					case 222:
						activity.ensurePay.setEnabled(true);
						break;
					case PosPayManagerHelper.SHOW_MBC_LOADING:
                        AndroidUtil.ShowLoadingDialog(activity, "正在获取会员卡列表...", false);
						break;
					case 109:
						activity.ticketMethodScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						AndroidUtil.showToast(activity, "请输入手机号码");
						break;
					case PosPayManagerHelper.LOAD_POS_MBC_PRICE:
						// The dialog is shown only if none is showing already, so dialogs do not
						// stack.
						if(!AndroidUtil.isLoadingDialog()) {
                            AndroidUtil.ShowLoadingDialog(activity, "正在加载优惠信息...", false);
                        }
						break;
					case PosPayManagerHelper.END_POS_LOADING:
						activity.cancelLoad();
						break;
					case PosPayManagerHelper.SHOW_POS_TOTAL_MONEY:
						// Marks the prices as loaded, closes the dialog, swaps in the helper's
						// goods for the goods list and shows the new total.
						activity.loadPosSUCCESS = true;
						activity.cancelLoad();
						//更新商品列表
						activity.buyGoods = activity.helper.getBuyGoods();
						activity.adapter.setListgood(activity.buyGoods.getListGoods() );
						activity.totalMoney.setText(activity.helper.getPosTotalString());
						break;
					case PosPayManagerHelper.SHOW_MBC_PAY_LOADING:
                        AndroidUtil.ShowLoadingDialog(activity, "正在会员卡支付下单...", false);
						break;
					case 123:/**现金支付 */
                        AndroidUtil.ShowLoadingDialog(activity, "正在现金下单...", false);
						break;
					case PosPayManagerHelper.SHOW_LOAD_MBC_DETAIL_LOADING:
                        AndroidUtil.ShowLoadingDialog(activity, "正在读取会员卡信息...", false);
						break;
					case PosPayManagerHelper.GET_MEMBERINFO_SUCCESS:
						activity.totalMoney.setText(activity.helper.getPosTotalString());
						break;
					case PaymentAbstract.SHOW_AIL_LOADING:
						AndroidUtil.ShowLoadingDialog(activity, "正在创建订单..", false);
						break;
					//生成订单
					case APaymentHelper.CREATEPAYMENT_LOADING:
						AndroidUtil.ShowLoadingDialog(activity, "正在创建订单...", false);
						break;
					//创建订单成功
					case APaymentHelper.END_CREATEPAYMENT_LOADING: 
						// Saves the order number carried in msg.obj on the helper before the
						// dialog is closed.
						if (msg.obj != null) {
							activity.helper.setCreateOrderNo((String) msg.obj);
						}
						AndroidUtil.cancellLoadingDialog();
						break;
					case APaymentHelper.CREATETRADES_LOADING://创建交易信息中
						AndroidUtil.ShowLoadingDialog(activity, "正在创建交易...", false);
						break;
					case APaymentHelper.END_CREATETRADES_LOADING://创建交易信息成功
						// Saves the trade number carried in msg.obj on the helper.
						if (msg.obj != null) {
							activity.helper.setCreateTradeNo((String) msg.obj);
						}
						AndroidUtil.cancellLoadingDialog();
						
						break;
					case 259:
						AndroidUtil.ShowLoadingDialog(activity, "正在获取创建订单信息...", false);
						break;
					case 260:
					case APaymentHelper.END_QRY_CREATETRADES_LOADING:
						AndroidUtil.cancellLoadingDialog();
						break;
					case APaymentHelper.QRY_CREATETRADES_LOADING:
						AndroidUtil.ShowLoadingDialog(activity, "正在获取创建交易信息...", false);
						break;
					case AliPaymentHelper.NOALI:
						// The install prompt is shown through the loading dialog, and the button
						// is re-enabled so the user can choose again.
						AndroidUtil.ShowLoadingDialog(activity, "请安装支付宝", false);
						activity.ensurePay.setEnabled(true);
						break;
					case AliIPay.SUCCESS:
						// A success result is reported to the helper first, then falls through to
						// re-enable the button like the other result codes.
						activity.helper.actionSuccessResult(null);
					case AliIPay.FAILED:
					case AliIPay.CANCEL:
					case AliIPay.CONNECT_ERROR:
					case AliIPay.ERROR:
					case AliIPay.PROCESSING:
						activity.ensurePay.setEnabled(true);
						break;
					default:
						break;
				}
			}
			
			super.handleMessage(msg);
		}
    	
    }
}
