/*
 * Drives one checkout screen for cinema tickets, optionally bought together with goods, from
 * choosing a payment method to placing the order. After getInstance and setParams, start gathers
 * the cinema's payment methods and then chains service calls through callbacks: favourable terms,
 * then the member card list and card details when the member card is the default, then ticket-type
 * prices and goods discounts. Each result is stored in fields that the price methods turn into
 * ticketTotal, postotal and the pipe-joined strings the order needs. Price results are cached in
 * maps owned by the screen, keyed "cardnum=" plus the card number, and handed back through
 * PRICEMAP and QRYPOSPRICEMAP messages. Progress and results reach the screen only as integer
 * codes posted to the Handler; placeOrder then routes the order by payment method and opens the
 * result screen.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.AccomplishPayActivityEx;
import com.quanonix.ticket.activity.MemberCardRechargeActivity;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.datadevelop.FavourableTermFilter;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.CreateOrderadapter;
import com.quanonix.ticket.helper.pay.Director;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.FavourableTerm;
import com.quanonix.ticket.model.FavourableTerms;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.MixPayMessage;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.OrderShow;
import com.quanonix.ticket.model.PayMessage;
import com.quanonix.ticket.model.Payment;
import com.quanonix.ticket.model.Payments;
import com.quanonix.ticket.model.ScreenTicketType;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.model.TicketPayMessage;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.PosService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.util.MyCountDownTimer;
import com.quanonix.ticket.util.SortUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields carry the checkout state between the screen's calls and the service callbacks, so a
 * method's result depends on which loads have already finished when it runs.
 */
public class MixPayManager {

	private static final Logger LOGGER = LoggerFactory.getLogger("MixPayManager");
	private Activity _context;
	private Goods _buygoods;
	private BookingType selectPayMethod;
	private UserCards _userCards;

	/**
	 * Posted when a pay dialog is closed without paying or the member-card check fails, so the
	 * screen can take another pay tap.
	 */
	public static final int	CAN_CLICK	= 122 ;
	/**
	 * Posted by popSelectIsBookDialog to report the user's choice between booking and paying at
	 * once.
	 */
	public static final int	SELECT_BOOK				= 146 ;
	public static final int	SELECT_NOT_BOOK			= 145 ;

	/**
	 * Sent with SHOW_POS_TOTAL_MONEY so the screen can tell whether postotal holds card prices or
	 * full prices.
	 */
	public final int POSMEMBERPRICE = 1 ;//pos商品会员计价
	public final int NOTPOSMEMBERPRICE = 0 ;//pos商品全价计价

	/**
	 * Shared across screens; getInstance creates it once and later calls only rebind the Activity
	 * and Handler, so every other field keeps its value until resetNull clears this reference.
	 */
	public static MixPayManager instance = null;

	// message
	public static final int SHOW_BUY_METHOD = 101;
	/**
	 * Codes posted to _handler; the screen's handler decides what each one shows, and codes sent
	 * with an object go through MessageFactory.
	 */
	public static final int SHOW_TICKET_TYPE = 102;
	public static final int SHOW_TiCKET_TOTAL_MONEY = 103;
	public static final int REFRESH_TICKET_TYPE_LIST = 104;
	public static final int SHOW_MBC_LOADING = 105;
	public static final int SHOW_TICKET_TYPE_LOADING = 106;
	public static final int END_LOADING = 107;
	public static final int END_TICKET_TYPE_LOADING = 111;
	public static final int LOAD_POS_MBC_PRICE = 112;
	public static final int END_POS_LOADING = 113;
	public static final int PRICEMAP = 114;
	public static final int QRYPOSPRICEMAP = 115;
	public static final int SHOW_POS_TOTAL_MONEY = 116;
	public static final int RECHARGE_SUCCESS = 117;
	public static final int SHOW_MBC_PAY_LOADING = 118;
	public static final int SHOW_LOAD_MBC_DETAIL_LOADING = 119;
	public static final int END_PAY_LOADING = 120;
	public static final int END_PAY_ERROR_LOADING = 121;
	public static final int SHOW_CASH_PAY_LOADING = 123;
	public static final int SHOW_PAY_LOADING = 124;
	public static final int SHOW_FAVOURABLE_TERM_LOADING = 130;
	public static final int END_FAVOURABLE_TERM_LOADING = 131;

	public static final int SELECT_NORMAL_PRIVILEGE_TN_SELECT_BT = 143;
	/**
	 * Posted after a member card's details load with result "0".
	 */
	public static final int GET_MEMBERINFO_SUCCESS = 144;

	public static final int CREATE_CARD = 147;
	public static final int USE_OTHER_METHOD = 148;
	/**
	 * Carries mbcCardNum, the display text for the selected card, to the screen.
	 */
	public static final int GETMBCNUM = 110;

	private OrderObject _orderObject;
	private OrderShow _orderShow = null;
	private Cinema _cinema;
	private Show _showObject;
	private Section _section;
	private SeatLock _seatLock;
	private MemberPrice _memberPrice;
	/**
	 * Empty when no card is chosen; otherwise a label ending in the last four digits of the card
	 * number, built by refreshBuyType and updateBuyMethod.
	 */
	private String mbcCardNum = "";
	private CardRelation _cardRelation = null;
	/**
	 * Set to null when a detail load starts and when it fails, so checkMemberCardInfo can tell
	 * "still loading" from "failed" together with loadMemberFinishOrNot.
	 */
	private MemberCardInfo _memberCardInfo = null;

	// 场次最低票价，优惠价不低于此价
	private Number lowestPrice = 0;
	private String phoneNumber = "";
	private APaymentHelper paymentHelper;
	private Director payDirector;

	private Handler _handler;

	/**
	 * Sum over ticket types of consume times multiplied by tickets charged; passed to the result
	 * screen as "ticketCount".
	 */
	private int ticketCount;

	/**
	 * ticketTotal is ticketMoney plus feeMoney, except that it is 0 when vouchers cover every
	 * ticket; ticketMoney is the ticket price after favourable terms and vouchers; voufavMoney is
	 * the value paid by vouchers; postotal is the goods total.
	 */
	private float ticketTotal;
	private float ticketMoney;
	private float feeMoney;
	private float postotal;
	private float voufavMoney;

	/**
	 * Payment methods split by buying or booking and by privilege (card, voucher) or normal
	 * (wallet apps); getAllBuyMethod fills them and getPrivilegeList and getNormalList choose
	 * which pair the screen sees.
	 */
	private List<BookingType> buyPrivilegeList;

	private List<BookingType> buyNormalList;

	private List<BookingType> bookPrivilegeList;

	private List<BookingType> bookNormalList;

	/**
	 * Defaults only; init replaces both from the cinema's ticket fee, and getFeeListStr reads
	 * feeType to choose how the fee is spread over tickets.
	 */
	private String feeValue = "0";
	private String feeType = "T";

	/**
	 * Pipe-joined strings with one entry per ticket, rebuilt by getFeeListStr,
	 * handleOrderFavourablePrice and handleTicketPriceList just before the order is filled.
	 */
	private String feeList = null;
	private String ticketTypeList = null;
	private String priceList = null;

	/**
	 * selectTicketCount is the number of locked seats and is the target that ticket-type
	 * selections must add up to; disTicketCount is the count of favourable tickets from the last
	 * getTotalSelectDisTkts; selectTicketTypeCount is the total actually assigned to ticket types.
	 */
	private int selectTicketCount;
	private int disTicketCount;
	private int selectTicketTypeCount;
	private FavourableTermFilter ftfilter;
	private Map<String,FavourableTerm> favMap;

	/**
	 * Returned by getNormalList while the member card is selected, so normal methods are hidden
	 * without altering the real lists.
	 */
	private List<BookingType> emptyNormalList = new ArrayList<BookingType>();

	private AsyncTaskEx<Void, Void, Goods> goodDiscountAsyncTask;

	/**
	 * Goods strings sent with the order; formatePriceStr joins the normal goods and the combo
	 * goods with "|" and separates the two groups with "$".
	 */
	private String goodsIdList = null;
	private String goodsCountList = null;
	private String goodsPriceList = null;
	/**
	 * seats is the pipe-joined "row:column" list for the order and ticketBuyList the per-type
	 * summary for the result screen; both are rebuilt in setOrderObject.
	 */
	private String seats;
	private String ticketBuyList;
	private boolean isMix = false; //是否为混买模式

	/**
	 * Counts failed order replies since the last user-started placeOrder; resultDeal retries
	 * silently until the counter wraps to 0 modulo maxTryTimes, then asks the user.
	 */
	private int hastryTimes = 0;
	private int maxTryTimes = 3;
	/**
	 * False while a card-detail load is in flight and true once it ends in either way, so
	 * checkMemberCardInfo can choose its message.
	 */
	private boolean loadMemberFinishOrNot = false;
	/**
	 * Ticket sum before favourable discounts, used as the ticket payment amount in setOrderObject.
	 */
	private float orginalTicketPrice = 0.0f;

	public MixPayManager(Activity context,Handler handler) {
		setBase(context, handler);
	}

	/**
	 * Reuses the existing instance with the new Activity and Handler, so state from a previous
	 * screen remains until resetNull has run for that screen.
	 */
	public static MixPayManager getInstance(Activity context , Handler handler) {
		if (instance == null) {
			instance = new MixPayManager(context , handler);
		} else {
			instance.setBase(context , handler);
		}
		return instance;
	}

	/**
	 * Also replaces payDirector, so every bind gets a new Director for the ALI and WEIXINPAY
	 * payment helpers.
	 */
	public void setBase(Activity context, Handler handler) {
		this._context = context;
		this._handler = handler;
		initDirector();
	}

	public void setPhoneNumber(String number) {
		this.phoneNumber = number;
	}

	/**
	 * Ignored until setParams has supplied the order object.
	 */
	public void setCardNumber(String number) {
		if (_orderObject != null) {
			_orderObject.setCardFacadeCd(number);
		}
	}

	public String getCardNumber() {
		return _orderObject != null ? _orderObject.getCardFacadeCd() : null;
	}

	public void setCreateOrderNo(String createOrderNo) {
		if (_orderObject != null) {
			_orderObject.setCreateOrderNo(createOrderNo);
		}
	}

	public void setCreateTradeNo(String createTradeNo) {
		if (_orderObject != null) {
			_orderObject.setCreateTradeNo(createTradeNo);
		}
	}

	public UserCards getUserCards() {
		return _userCards;
	}

	public void setUserCards(UserCards usercards) {
		this._userCards = usercards;
	}

	public BookingType getSelectPayMethod() {
		return selectPayMethod;
	}

	/**
	 * Count cards show the remaining number of uses; other cards show the balance formatted by
	 * computeForGrade; an empty string is returned while no card details are loaded.
	 */
	public String getMBCBalance() {
		return (_memberCardInfo != null ? ("Y".equals(_memberCardInfo
				.getIsCountPayCard()) ? "余额 : "
				+ _memberCardInfo.getBalanceTime() + "次"
				: "余额 : "
						+ AndroidUtil.computeForGrade(
								_memberCardInfo.getBalance(), _memberCardInfo,
								false)) : "");
	}

	public void setSelectPayMethod(BookingType selectPayMethod) {
		this.selectPayMethod = selectPayMethod;
	}

	/**
	 * Adds tickets and goods before formatting, so the figure matches the amount passed to the
	 * payment helpers and the balance check.
	 */
	public String getTotal() {
		return AndroidUtil.computeForGrade(String.valueOf(getTicketTotal()
				+ getPosTotal()), _memberCardInfo, true);
	}

	public String getTicketTotalString() {
		return AndroidUtil.computeForGrade(String.valueOf(getTicketMoney()),
				_memberCardInfo, true);
	}

	public float getTicketTotal() {
		return this.ticketTotal;
	}

	public float getTicketMoney() {
		return this.ticketMoney;
	}

	public float getFeeMoney(){
		return feeMoney;
	}

	public float getPosTotal() {
		return this.postotal;
	}

	public float getVouFavMoney() {
		return voufavMoney;
	}

	/**
	 * Returns the live list inside the loaded price result, so selection counts and voucher
	 * numbers written through it change the data that later totals and orders read.
	 */
	public List<Ticket> getListTicket() {
		return this._memberPrice != null
				&& this._memberPrice.getSection() != null ? this._memberPrice
				.getSection().getListTicket() : null;
	}

	/**
	 * Voucher numbers are cleared first when a voucher method is currently selected, because card
	 * and voucher payment are not combined.
	 */
	public void setSelectMBC(boolean isShowBuy) {
		List<BookingType> tempBookType = getPrivilegeList(isShowBuy);
		clearVouNum();
		setSelectMethod(tempBookType, "MBC");
	}

	public void setSelectVOU(boolean isShowBuy) {
		List<BookingType> tempBookType = getPrivilegeList(isShowBuy);
		setSelectMethod(tempBookType, "VOU");
	}

	/**
	 * Only acts while a voucher method is selected; voucher numbers entered for another method are
	 * left alone.
	 */
	public void clearVouNum(){
		if (selectPayMethod != null && "VOU".equals(selectPayMethod.getPaymentMethod())) {
			List<Ticket> tempTicket = getListTicket();
			if (!AndroidUtil.isEmpty(tempTicket)) {
				for (int i = 0; i < tempTicket.size(); i++) {
					tempTicket.get(i).setVoucherNumber(null);
				}
			}
		}
	}

	/**
	 * True as soon as one ticket type has voucher numbers and at least one ticket selected.
	 */
	private boolean checkVou() {
		List<Ticket> tempTicket = getListTicket();
		if (!AndroidUtil.isEmpty(tempTicket)) {
			for (int i = 0; i < tempTicket.size(); i++) {
				if (!AndroidUtil.isEmpty(tempTicket.get(i).getVoucherNumber()) && tempTicket.get(i).getSelectNum() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean hasPayMethodChoice(boolean isShowBuy) {
		return selectPayMethod != null
				|| !AndroidUtil.isEmpty(getPrivilegeList(isShowBuy))
				|| !AndroidUtil.isEmpty(getNormalList(isShowBuy));
	}

	/**
	 * Picking the voucher method selects it only when checkVou finds entered vouchers and
	 * otherwise clears the selection; picking any other method that is already selected clears it,
	 * so a second tap toggles it off.
	 */
	private void setSelectMethod(List<BookingType> tempBookType,String selectMethodName) {
		if ("VOU".equals(selectMethodName) && !checkVou()) {
			selectPayMethod = null;
		} else if ("VOU".equals(selectMethodName) && checkVou()) {
			setSelecMethod(tempBookType,selectMethodName);
		} else if (selectPayMethod != null&&selectMethodName.equals(selectPayMethod.getPaymentMethod())) {
			selectPayMethod = null;
		} else {
			setSelecMethod(tempBookType,selectMethodName);
		}
	}

	/**
	 * When several methods share the name, the last one in the list wins; if none matches, the
	 * selection is left unchanged.
	 */
	private void setSelecMethod(List<BookingType> tempBookType,String selectMethodName) {
		if (!AndroidUtil.isEmpty(tempBookType)) {
			for (int i = 0; i < tempBookType.size(); i++) {
				if (selectMethodName.equals(tempBookType.get(i).getPaymentMethod())) {
					selectPayMethod = tempBookType.get(i);
				}
			}
		}
	}

	/**
	 * Only the Activity that is currently bound may clear the singleton, so an older screen being
	 * torn down cannot drop the state of a newer one.
	 */
	public void resetNull(Activity context) {
		if (this._context == context) {
			instance = null;
			MemberCardOrderHelper.clear();
			TicketTypeHelper.clear();
		}
	}

	/**
	 * Must run before start, because init reads the seat lock, cinema and show set here; a
	 * non-null goods object switches on mixed mode, where goods prices are loaded and voucher
	 * payment is refused.
	 */
	public void setParams(OrderObject orderObject, Cinema cinema,
			SeatLock seatLock, Section section, Show showObject, Goods buygoods) {
		this._orderObject = orderObject;
		this._cinema = cinema;
		this._seatLock = seatLock;
		this._section = section;
		this._showObject = showObject;
		this._buygoods = buygoods;
		if (this._buygoods != null) {
			this.isMix = true;
		} else {
			this.isMix = false;
		}
		init();
	}

	/**
	 * lowestPrice is parsed with the default locale's NumberFormat; on a parse failure the
	 * previous value is kept, which is 0 for a new instance, and caculateLimitFavTicketPrice uses
	 * it as the floor for discounted prices.
	 */
	private void init() {
		selectTicketCount = _seatLock.getSeatList().size();
		feeValue = _cinema.getTicketFee().getFee();
		feeType = _cinema.getTicketFee().getType();
		ftfilter = new FavourableTermFilter();
		try {
			lowestPrice = NumberFormat.getInstance().parse(this._showObject.getPrice().getLowest());
		} catch (ParseException e) {
		}
	}

	public int getTicketCount() {
		return selectTicketTypeCount;
	}

	/**
	 * Shows the fee computed by the last getFeeListStr, so it is accurate only after a total
	 * update.
	 */
	public String getFeeTips(){
		String feeTip = "含总服务费￥"+feeMoney;
		return feeTip;
	}

	private void initDirector() {
		payDirector = new Director();
	}

	/**
	 * With no buy methods and no book methods the screen is told to show the (empty) method list;
	 * otherwise favourable terms are loaded, with the flag saying whether buy methods exist, and
	 * that flag then chooses buy or book lists for the rest of the chain.
	 */
	public void start(HashMap<String, MemberPrice> qryPriceMap,HashMap<String, Goods> qryPosPriceMap) {
		MemberCardOrderHelper.getInstance(_context).setCinema(_cinema);
		getAllBuyMethod();
		if (AndroidUtil.isEmpty(buyNormalList) && AndroidUtil.isEmpty(buyPrivilegeList)) {
			if (AndroidUtil.isEmpty(bookNormalList) && AndroidUtil.isEmpty(bookPrivilegeList)) {
				_memberCardInfo = null;
				_handler.sendEmptyMessage(SHOW_BUY_METHOD);
			} else {
				qryFavourableTerms(qryPriceMap, qryPosPriceMap, false);
			}
		} else {
			qryFavourableTerms(qryPriceMap, qryPosPriceMap, true);
		}

	}

	/**
	 * Lists are rebuilt only while nothing is selected, so a later start keeps the user's choice;
	 * in mixed mode with goods payment types only the buy lists are rebuilt and the book lists
	 * keep their earlier contents.
	 */
	private void getAllBuyMethod() {
		if (AndroidUtil.isEmpty(selectPayMethod)) {
			buyPrivilegeList = new ArrayList<BookingType>();
			buyNormalList = new ArrayList<BookingType>();
			if (!AndroidUtil.isEmpty(_cinema.getBoPosTypes()) && isMix) {
				for (int i = 0; i < _cinema.getBoPosTypes().size(); i++) {
					getBuyMethod(_cinema.getBoPosTypes().get(i));
				}
			} else if (!AndroidUtil.isEmpty(_cinema.getBookingTypes())) {
				bookPrivilegeList = new ArrayList<BookingType>();
				bookNormalList = new ArrayList<BookingType>();
				for (int i = 0; i < _cinema.getBookingTypes().size(); i++) {
					BookingType bt = _cinema.getBookingTypes().get(i);
					// The booking-method label sends each entry to the buy lists or the book
					// lists; entries with any other label are dropped.
					if ("购票".equals(bt.getBookingMethod())) {
						getBuyMethod(bt);
					} else if ("订票".equals(bt.getBookingMethod())) {
						getBookMethod(bt);
					}
				}
			} else {
				AndroidUtil.showToast(_context, "暂不支持购买!");
				selectPayMethod = null;
			}
		}
	}

	/**
	 * Card and voucher go to the privilege list and the two wallet methods to the normal list; the
	 * card also becomes the default selection, so with several card entries the last one is
	 * selected.
	 */
	private void getBuyMethod(BookingType bt) {
		if ("MBC".equals(bt.getPaymentMethod())) {// 会员卡
			buyPrivilegeList.add(bt);
			selectPayMethod = bt; // 默认优惠选中会员卡
		} else if ("VOU".equals(bt.getPaymentMethod())) {// 优惠券
			buyPrivilegeList.add(bt);
		} else if ("WEIXINPAY".equals(bt.getPaymentMethod())
				|| "ALI".equals(bt.getPaymentMethod())) {// 微信 支付宝
			buyNormalList.add(bt);
		}
	}

	private void getBookMethod(BookingType bt) {
		if ("MBC".equals(bt.getPaymentMethod())
				|| "VOU".equals(bt.getPaymentMethod())) {// 会员卡 优惠券
			bookPrivilegeList.add(bt);
		} else if ("WEIXINPAY".equals(bt.getPaymentMethod())
				|| "ALI".equals(bt.getPaymentMethod())) {// 微信 支付宝
			bookNormalList.add(bt);
		}
	}

	/**
	 * Falls back to the first normal buy method, or to no method when that list is empty.
	 */
	public void selectPayMethodBuyNormalList() {
		selectPayMethod = null;
		if (!AndroidUtil.isEmpty(buyNormalList)) {
			selectPayMethod = buyNormalList.get(0);
		}
	}

	/**
	 * The result "51650" is the marker that loadMemberCardList writes for a logged-in user without
	 * cards, so it counts as no card even if a list object is present.
	 */
	public boolean hasMbc() {
		return _userCards != null && _userCards.getCardList() != null
				&& !_userCards.getCardList().isEmpty()
				&& !"51650".equals(_userCards
						.getResult());
	}

	public List<BookingType> getPrivilegeList(boolean isShowBuy) {
		return (!this.isMix && !isShowBuy) ? bookPrivilegeList : buyPrivilegeList;
	}

	/**
	 * Checks the selection first, so while the card is selected the normal methods are hidden in
	 * both buy and book views.
	 */
	public List<BookingType> getNormalList(boolean isShowBuy) {
		return selectPayMethod != null&& "MBC".equals(selectPayMethod.getPaymentMethod()) ? emptyNormalList : ((!this.isMix && !isShowBuy) ? bookNormalList
						: buyNormalList);
	}

	public CardRelation getCardRelation() {
		return _cardRelation;
	}

	/**
	 * Keeps the card on the order object in step with the chosen card; a null card writes an empty
	 * card number, which loadTicketType and the parsers treat as no card.
	 */
	public void setCardRelation(CardRelation card) {
		this._cardRelation = card;
		if (card != null) {
			if (_orderObject != null) {
				_orderObject.setCardFacadeCd(_cardRelation.getCardFacadeCd());
			}
		} else {
			this._orderObject.setCardFacadeCd("");
		}
	}

	/**
	 * Clears the session's card user and cards before loading, so the session never holds another
	 * user's cards while this call is pending; the background flag suppresses both the retry
	 * dialogs and the follow-up price loads.
	 */
	public void loadMemberCardList(final Boolean applyOrBindBack,final Boolean loadBackGround,
			final HashMap<String, MemberPrice> qryPriceMap, final HashMap<String, Goods> qryPosPriceMap,final boolean isShowBuy) {
		SessionManager.setCardUser(null);
		SessionManager.setUsercards(null);
		MemberCardOrderHelper.getInstance(_context).loadMemberCardList(loadBackGround, new ServiceCallback() {
							@Override
							public void onPrevious() {
								_handler.sendEmptyMessage(SHOW_MBC_LOADING);
							}

							@Override
							public void onCancelled(Exception e) {
								_handler.sendEmptyMessage(END_LOADING);
								if(!loadBackGround){
									AndroidUtil.showNormalDialog(_context,"网络异常,是否重试?", "重试", "取消",new NormalDialogCallback() {
										@Override
										public void Positive() {
											loadMemberCardList(true, loadBackGround, qryPriceMap,qryPosPriceMap, isShowBuy);
										}
										@Override
										public void Negative() {
										}
								});
								}
							}

							@Override
							public void onComplete(Object o) {
								_handler.sendEmptyMessage(END_LOADING);
								_userCards = (UserCards) o;
								// Only result "0" is a success; anything else, including a null
								// reply, takes the retry branch below.
								if (_userCards != null&& "0".equals(_userCards.getResult())) {
									if (SessionManager.getLoginUser() == null) {
										SessionManager.setCardUser(null);
										SessionManager.setUsercards(null);
									} else {
										// Users with cards get a copy of the list in the session;
										// users without cards get a placeholder with result
										// "51650" and an empty list, which hasMbc reads as having
										// no card.
										if (_userCards.getCardList() != null
												&& !_userCards.getCardList().isEmpty()) {
											SessionManager.setCardUser(SessionManager.getLoginUser().getUserName());
											SessionManager.setUsercards(getUsercards(_userCards));
										} else {
											SessionManager.setCardUser(SessionManager.getLoginUser().getUserName());
											UserCards u = new UserCards();
											u.setResult("51650");
											u.setCardList(new ArrayList<CardRelation>());
											SessionManager.setUsercards(u);
										}
									}
									// refreshBuyType picks the first card and starts the ticket
									// and goods price loads; background loads only refresh the
									// session.
									if (!loadBackGround) {
										refreshBuyType(qryPriceMap,qryPosPriceMap,isShowBuy);
									}
								} else {
									String message = "";
									if (_userCards != null) {
										message = AppMessage.getAppMessage(_userCards.getResult(),_userCards.getMessage()) + ",";
									}
									if(!loadBackGround){
									AndroidUtil.showNormalDialog(_context,message + "是否重试?", "重试", "取消",new NormalDialogCallback() {
										@Override
										public void Positive() {
											loadMemberCardList(true,loadBackGround,qryPriceMap,qryPosPriceMap,isShowBuy);
										}
										@Override
										public void Negative() {

										}
									});
									}

								}
							}
						});
	}

	/**
	 * Does nothing once the screen is finishing, because the callbacks would post to it and open
	 * dialogs on it.
	 */
	private void qryFavourableTerms(final HashMap<String, MemberPrice> qryPriceMap,final HashMap<String, Goods> qryPosPriceMap,final boolean isShowBuy) {
		if (_context == null || _context.isFinishing())
			return;
		TicketTypeHelper.getInstance(_context).qryFavourableTerms(
				_cinema.getLinkId(), _showObject.getDate(),
				_showObject.getFilm().getId(), _showObject.getTime(),
				_showObject.getHallId(), _section.getSectionId(),
				_showObject.getThrough().getFlag(),
				new ServiceCallback() {
					@Override
					public void onPrevious() {
						_handler.sendEmptyMessage(SHOW_FAVOURABLE_TERM_LOADING);
					}

					@Override
					public void onCancelled(Exception e) {
						_handler.sendEmptyMessage(END_FAVOURABLE_TERM_LOADING);
						AndroidUtil.showNormalDialog(_context,"网络异常,是否重试?", "重试", "取消",new NormalDialogCallback() {
									@Override
									public void Positive() {
										qryFavourableTerms(qryPriceMap,qryPosPriceMap,isShowBuy);
									}
									@Override
									public void Negative() {

									}
								});
					}

					@Override
					public void onComplete(Object o) {
						FavourableTerms favourableTermsTemp = (FavourableTerms) o;
						// The favourable terms are matched to the normal buy methods and the
						// refreshed list replaces buyNormalList, so wallet methods carry their
						// term into the price methods.
						if (favourableTermsTemp != null&& "0".equals(favourableTermsTemp.getResult())) {
							favMap = ftfilter.filterFavourableTermFilter(favourableTermsTemp, buyNormalList);
							buyNormalList = ftfilter.refreshBuyNormalList(favMap, buyNormalList);
							// selectPayMethod may still be null here. On this path
							// getAllBuyMethod has filled the buy or book lists, but only an MBC
							// method sets a default.
							if (selectPayMethod != null && "MBC".equals(selectPayMethod.getPaymentMethod())) {
								// With the card selected, prices must wait for the card list,
								// because loadTicketType and the goods discount load are keyed by
								// the chosen card.
								loadMemberCardList(false,false,qryPriceMap,qryPosPriceMap,isShowBuy);
							} else {
								_memberCardInfo = null;
								_handler.sendEmptyMessage(SHOW_BUY_METHOD);
								loadTicketType(qryPriceMap,isShowBuy);
								if (isMix) {
									loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap,isShowBuy);
								}
							}
						} else {
							_handler.sendEmptyMessage(END_FAVOURABLE_TERM_LOADING);
							String message = "";
							if(favourableTermsTemp!=null){
								message = AppMessage.getAppMessage(favourableTermsTemp.getResult(),favourableTermsTemp.getMessage());
							}
							AndroidUtil.showNormalDialog(_context,
									message
											+ ",是否重试?", "重试", "取消",
									new NormalDialogCallback() {

										@Override
										public void Positive() {
											qryFavourableTerms(qryPriceMap,qryPosPriceMap,isShowBuy);
										}

										@Override
										public void Negative() {

										}
									});
						}
					}
				});
	}

	/**
	 * A cached price result under "cardnum=" plus the current card (the key becomes "cardnum=null"
	 * when no card number is set) is parsed at once; otherwise the prices are fetched; with no
	 * payment method at all an empty price list is shown.
	 */
	public void loadTicketType(final HashMap<String, MemberPrice> qryPriceMap,final boolean isShowBuy) {
		if (hasPayMethodChoice(isShowBuy)&& qryPriceMap.containsKey("cardnum="+ _orderObject.getCardFacadeCd())) {
			_memberPrice = qryPriceMap.get("cardnum="+ _orderObject.getCardFacadeCd());
		    parserMemberPrice(false);
		}

		else if (hasPayMethodChoice(isShowBuy)) {
			TicketTypeHelper.getInstance(_context).loadTicketType(
					_cinema.getLinkId(),_cinema.getId(),
					_showObject.getDate(), _showObject.getFilm().getId(),
					_showObject.getTime(), _showObject.getHallId(),_section.getSectionId(),
					_showObject.getThrough().getFlag(),
					_orderObject.getCardFacadeCd(),
					new ServiceCallback() {
						@Override
						public void onPrevious() {
							_handler.sendEmptyMessage(SHOW_TICKET_TYPE_LOADING);
						}
						@Override
						public void onCancelled(Exception e) {
							_handler.sendEmptyMessage(END_TICKET_TYPE_LOADING);
							AndroidUtil.showNormalDialog(_context,"网络异常,是否重试?", "重试", "取消",new NormalDialogCallback() {
										@Override
										public void Positive() {
											loadTicketType(qryPriceMap,isShowBuy);
										}
										@Override
										public void Negative() {
										}
									});
						}

						@Override
						public void onComplete(Object o) {
							_memberPrice = (MemberPrice) o;
							if (_memberPrice != null
									&& "0".equals(_memberPrice.getResult())) {
								// A reply is applied only when its card matches the order's
								// current card, so a late reply for a card the user has since
								// changed is dropped without a message.
								if ((_memberPrice.cardCd== null && _orderObject.getCardFacadeCd() == null)
										|| (_memberPrice.cardCd != null && _memberPrice.cardCd
												.equals(_orderObject.getCardFacadeCd()))) {
									// Only the section is cached, in a new MemberPrice, and the
									// map is sent to the front of the queue so the screen stores
									// the cache before handling the ticket types that
									// parserMemberPrice posts next.
									MemberPrice memberP = new MemberPrice();
									memberP.setSection(_memberPrice.getSection());
									qryPriceMap.put("cardnum="+ _orderObject.getCardFacadeCd(), memberP);
									_handler.sendMessageAtFrontOfQueue(MessageFactory.getInstance().create(PRICEMAP, qryPriceMap));
									parserMemberPrice(true);
								}
							} else {
								_handler.sendEmptyMessage(END_TICKET_TYPE_LOADING);
								String message = "";
								if (_memberPrice != null) {
									message = AppMessage.getAppMessage(_memberPrice.getResult(),_memberPrice.getMessage());
								}
								AndroidUtil.showNormalDialog(_context,message + ",是否重试?", "重试","取消",new NormalDialogCallback() {
											@Override
											public void Positive() {
												loadTicketType(qryPriceMap,isShowBuy);
											}
											@Override
											public void Negative() {
											}
										});
								// Parses a null price result so the totals fall to zero and the
								// screen is redrawn while the retry dialog is open.
								loadTicketTypeFailRefresh();
							}
						}
					});
	   }
		else {
			loadTicketTypeFailRefresh();
			_handler.sendEmptyMessage(SHOW_TICKET_TYPE);
		}
	}

	private void loadTicketTypeFailRefresh() {
		_memberPrice = null;
		parserMemberPrice(false);
	}

	/**
	 * Returns at once when the screen is finishing or no goods were chosen; a cached discount for
	 * the current card is used directly, otherwise the discount is fetched in a background task.
	 */
	private void loadPosGoodsDiscountWithCardFacadeCd(final HashMap<String, Goods> qryPosPriceMap, final boolean isShowBuy) {
		if (_context == null || _context.isFinishing()) {
			return;
		}
		if (_buygoods == null) {
			return;
		}
		if (!AndroidUtil.isEmpty(_orderObject.getCardFacadeCd())) {
			if (hasPayMethodChoice(isShowBuy) && qryPosPriceMap.containsKey("cardnum=" + _orderObject.getCardFacadeCd())) {

				// The cached Goods result supplies discount prices by goods id, and posTotal also
				// rebuilds the goods strings.
				postotal = posTotal(true,qryPosPriceMap.get("cardnum="+ _orderObject.getCardFacadeCd()));
				// Inside this branch the card number is not empty, so this always evaluates to
				// POSMEMBERPRICE.
				int isMemberPrice = (AndroidUtil.isEmpty(_orderObject.getCardFacadeCd()) ? NOTPOSMEMBERPRICE : POSMEMBERPRICE);
				_handler.sendMessage(MessageFactory.getInstance().create(SHOW_POS_TOTAL_MONEY, isMemberPrice));
				_handler.sendMessage(MessageFactory.getInstance().create(QRYPOSPRICEMAP, qryPosPriceMap));
			} else {

				goodDiscountAsyncTask = new AsyncTaskEx<Void, Void, Goods>(_context, false) {
					@Override
					protected Goods doInBackground(Void... params)throws Exception {
						// Runs off the main thread; the id list is rebuilt here from the chosen
						// goods, and the query uses the selected card relation's number.
						formateGoodsIds();
						Goods resultObject = PosService.qryPosGoodsDiscountWithCardFacadeCd(_cinema.getId(),
								        _cinema.getLinkId(), goodsIdList,_cardRelation.getCardFacadeCd());
						return resultObject;
					}

					@Override
					protected void onPreExecute() {
						_handler.sendEmptyMessage(LOAD_POS_MBC_PRICE);
					}

					@Override
					protected void onCancelled(Exception e) {
						super.onCancelled(e);
						String message = "未知异常,是否重试?";
						if (!AndroidUtil.isEmpty(e.getMessage())) {
							message = e.getMessage() + ",是否重试?";
						}
						_handler.sendEmptyMessage(END_POS_LOADING);
						AndroidUtil.showNormalDialog(_context, message, "重试","取消", new NormalDialogCallback() {
									@Override
									public void Positive() {
										loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap,isShowBuy);
									}
									@Override
									public void Negative() {
									}
								});
					}

					@Override
					protected void onPostExecute(Goods resultObject) {
						if (resultObject != null&& resultObject.getResult().equals("0")) {
							// Like the ticket prices, a goods discount is cached and applied only
							// when its card matches the order's current card.
							if ((resultObject.cardId == null && _orderObject.getCardFacadeCd() == null)
									|| ((resultObject.cardId != null && resultObject.cardId
									            .equals(_orderObject.getCardFacadeCd())))) {
								qryPosPriceMap.put("cardnum="
										+ _cardRelation.getCardFacadeCd(),resultObject);// resultObject中的VIP卡号与当前卡号一致才放入缓存
								postotal = posTotal(true, resultObject);
								_handler.sendEmptyMessage(SHOW_POS_TOTAL_MONEY);
								_handler.sendMessage(MessageFactory.getInstance().create(QRYPOSPRICEMAP, qryPosPriceMap));
							}
						} else {
							if (_context == null||_context.isFinishing()) {
								return;
							}
							String message = "";
							if (resultObject != null) {
								message = AppMessage.getAppMessage(resultObject.getResult(),resultObject.getMessage());
							}
							_handler.sendEmptyMessage(END_POS_LOADING);
							AndroidUtil.showNormalDialog(_context,
									message + ",是否重试?", "重试", "取消",
									new NormalDialogCallback() {
										@Override
										public void Positive() {
											loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap,isShowBuy);
										}
										@Override
										public void Negative() {

										}
									});
						}

					}
				}.execute();
			}
		} else {

			// Without a card the goods are priced from the "nocard" entry of the cache with
			// discounts off, so each item is charged its sell price.
			if (hasPayMethodChoice(isShowBuy)&&!"MBC".equals(selectPayMethod)) {

				postotal = posTotal(false, qryPosPriceMap.get("nocard"));
				int isMemberPrice = (AndroidUtil.isEmpty(_orderObject.getCardFacadeCd()) ? NOTPOSMEMBERPRICE: POSMEMBERPRICE);
				_handler.sendMessage(MessageFactory.getInstance().create(SHOW_POS_TOTAL_MONEY, isMemberPrice));
				_handler.sendMessage(MessageFactory.getInstance().create(QRYPOSPRICEMAP, qryPosPriceMap));

			} else if("MBC".equals(selectPayMethod)){
				AndroidUtil.showToast(_context, "会员卡信息获取失败，请重新选择购买方式");
			}
		}
	}

	/**
	 * When ticket-type screening is on, the list keeps only types whose names are in the
	 * configured list: the plain list without a card, the card list with one; the result is then
	 * cut further by setTheListTicket and sorted before totals are updated.
	 */
	private void parserMemberPrice(boolean autoS){
		if(this._memberPrice != null){
			ScreenTicketType screenTicketType = SessionManager.appConfig.getScreenTicketType();
			if (screenTicketType != null
					&& "Y".equals(screenTicketType.getScreen())) {
				List<Ticket> listTicket = new ArrayList<Ticket>();
				for (int i = 0; i < this._memberPrice.getSection().getListTicket().size(); i++) {
					Ticket type = this._memberPrice.getSection().getListTicket().get(i);
					if ((_orderObject.getCardFacadeCd() == null || "".equals(_orderObject.getCardFacadeCd()))) {
						for (int j = 0; j < screenTicketType.getListTicketType().size(); j++) {
							String typename = screenTicketType.getListTicketType().get(j);
							if (type.getName().equals(typename)) {
								listTicket.add(type);
							}
						}
					} else if ((_orderObject.getCardFacadeCd() != null && !"".equals(_orderObject.getCardFacadeCd()))) {
						for (int j = 0; j < screenTicketType.getListMBCTicketType().size(); j++) {
							String typename = screenTicketType.getListMBCTicketType().get(j);
							if (type.getName().equals(typename)) {
								listTicket.add(type);
							}
						}
					}
				}
				this._memberPrice.getSection().setListTicket(listTicket);
			}
			setTheListTicket();
			SortUtil.sortByTicket(this._memberPrice.getSection().getListTicket());
		}

		// Auto-selection runs only for freshly fetched prices (autoS true), so cached prices keep
		// the counts the user already chose.
		if(autoS && SessionManager.appConfig!=null&&"Y".equals(SessionManager.appConfig.getTicketTypeAutoSelect())){
			autoSelectDisTicketEx();
		}
		updateTicketTotalMoney();
		_handler.sendMessage(MessageFactory.getInstance().create(SHOW_TICKET_TYPE, _memberPrice));
	}

	/**
	 * With the discount-screen setting on and the show's weekday in its list, a card holder sees
	 * at most two types: the dearest favourable type and the dearest other type, a tie going to
	 * the later entry; with prices 30, 35 and 35 among favourable types, the second 35 is kept.
	 */
	private void setTheListTicket() {
		if (SessionManager.appConfig != null && SessionManager.appConfig.getScreenMBCTicketTypeForDiscount() != null&& "Y".equals(SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getScreen()) && SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate() != null
				&& SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate().size() != 0) {
		
		for (int i = 0; i < SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate().size(); i++) {
			String daySession = SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate().get(i);
				if (daySession.equals(AndroidUtil.getWeekOfDate(AndroidUtil
						.formateStringToDate(_showObject.getDate())))) {
					if (_orderObject.getCardFacadeCd() != null&& !"".equals(_orderObject.getCardFacadeCd())) {
						
						List<Ticket> listTicket = new ArrayList<Ticket>();
						Ticket mbcMaxType = null;
						Ticket maxType = null;
						for (int j = 0; j < this._memberPrice.getSection().getListTicket().size(); j++) {
							Ticket type = this._memberPrice.getSection().getListTicket().get(j);
							if ("Y".equals(type.getFavorableFlg())) {
								if (mbcMaxType == null) {
									mbcMaxType = type;
								} else {
									try {
										    // A price that cannot be parsed throws inside the try,
										    // so that type is passed over and the current maximum
										    // stays.
										    if(Float.parseFloat(mbcMaxType.getPrice())<=Float.parseFloat(type.getPrice())){
										    	mbcMaxType = type;
										    }
										}catch(Exception e) {
										}
								}
							} else {
								if (maxType == null) {
									maxType = type;
								} else {
									try {
										if(Float.parseFloat(maxType.getPrice())<=Float.parseFloat(type.getPrice())){
											maxType = type;
									    }
									}catch(Exception e) {
									}
								}
							}
						}
						if (mbcMaxType!= null) {
							listTicket.add(mbcMaxType);
						}
						if (maxType != null) {
							listTicket.add(maxType);
						}
						// listTicket is never null here, so the section's list is always replaced,
						// even by an empty list when the section had no types.
						if (listTicket != null) {
							this._memberPrice.getSection().setListTicket(listTicket);
						}
					}
				}
		}
		} else {
			return;
		}
	}
	
	/**
	 * Fills the seat count automatically: the first favourable type gets as many seats as its own
	 * limit and the section's favourable limit allow, and the rest go to unselected non-favourable
	 * types in order, each up to its limit.
	 */
	public void autoSelectDisTicketEx(){
		if(_memberPrice==null){
			LOGGER.debug("on autoSelectDisTicket, _memberPrice is null");
			return;
		}
		List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
		if(listTicket!=null){
			int showNum = selectTicketCount;
			int ticketcount = -1;
			boolean mark = false;
			int tempMaxDisTkts = AndroidUtil.stringChangeNum(_memberPrice.getSection().getMaxDisTkts()).intValue();
			for (int i = 0; i < listTicket.size(); i++) {
				int tempMaxTkts = AndroidUtil.stringChangeNum(listTicket.get(i).getMaxTkts()).intValue();
				String tempFavorableFlg = listTicket.get(i).getFavorableFlg();
				// Favourable types that the section or the type caps at 0 are removed from the
				// live list; i is stepped back so the element moved into slot i is not skipped.
				if ("Y".equals(tempFavorableFlg)) {
					if (tempMaxDisTkts == 0|| tempMaxTkts == 0){
						listTicket.remove(i);
						i--;
						continue;
					}
					// mark is never set, so only the first remaining favourable type is filled
					// before the loop breaks. Example: 4 seats, section limit 2, type limit 3: the
					// limit stays 2, the type gets 2 and ticketcount becomes 2.
					if (!mark) {
						if (tempMaxTkts != 0) {
							if (tempMaxTkts <= tempMaxDisTkts) {
								tempMaxDisTkts = tempMaxTkts;
							}
							if (showNum > tempMaxDisTkts) {
								showNum = tempMaxDisTkts;
							}
						}
						listTicket.get(i).setSelectNum(showNum);
						ticketcount = selectTicketCount - showNum;
						break;
					}
				}
			}
			if(listTicket.size()!=0){
			   for (int i = 0; i < listTicket.size(); i++) {
				  String tempFavorableFlg = listTicket.get(i).getFavorableFlg();
				  int tempMaxTkts = AndroidUtil.stringChangeNum(listTicket.get(i).getMaxTkts()).intValue();
				  // ticketcount is -1 when no favourable type was filled, so the first
				  // non-favourable type takes up to all seats. Continuing the example, a
				  // non-favourable type with limit 5 takes min(5, 2) = 2, ticketcount drops to 0
				  // and the loop stops.
				  if(ticketcount==0){
					 break;
				  }
				  if("N".equals(tempFavorableFlg)&&listTicket.get(i).getSelectNum()==0){
					if(ticketcount==-1){
				  	  tempMaxTkts=tempMaxTkts>selectTicketCount?selectTicketCount:tempMaxTkts;
					  ticketcount=selectTicketCount-tempMaxTkts;
					}else{
					  tempMaxTkts=tempMaxTkts>ticketcount?ticketcount:tempMaxTkts;
					  ticketcount-=tempMaxTkts;
					}
					listTicket.get(i).setSelectNum(tempMaxTkts);
				 }
			   }
			}
			// Records how many seats were assigned: 4 minus the remaining 0 gives 4 in the
			// example.
			selectTicketTypeCount=selectTicketCount-ticketcount;
		}else{
			LOGGER.debug("on autoSelectDisTicket, listTicket is null");
		}
	}

	/**
	 * Expects _userCards to be loaded; the first card becomes the order's card, its details are
	 * fetched without a spinner, and the prices are reloaded because they depend on the card.
	 */
	private void refreshBuyType(final HashMap<String, MemberPrice> qryPriceMap,final HashMap<String, Goods> qryPosPriceMap, boolean isShowBuy) {
		if (_userCards.getCardList() != null&& !_userCards.getCardList().isEmpty()) {
			setCardRelation(_userCards.getCardList().get(0));
			loadMemberInfoWithOutPass(_cardRelation,false);
			if (_orderObject != null) {
				mbcCardNum = "尾号为"+ AndroidUtil.stringTruncation(_orderObject.getCardFacadeCd(),4);
			}
		} else {
			setCardRelation(null);
			mbcCardNum = "";
		}
		loadTicketType(qryPriceMap,isShowBuy);
		if (isMix) {
			loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap, isShowBuy);
		}
		_handler.sendMessage(MessageFactory.getInstance().create(GETMBCNUM,mbcCardNum));
	}

	public void updateBuyMethod(HashMap<String, MemberPrice> qryPriceMap,
			HashMap<String, Goods> qryPosPriceMap,boolean isShowBuy) {
		updateBuyMethod(qryPriceMap, qryPosPriceMap, true,isShowBuy);
	}

	/**
	 * Re-applies the chosen card while the card is the payment method and clears the card number
	 * for any other method, then reloads ticket and goods prices, since both caches are keyed by
	 * card; shouldUpdataFavT is not read here.
	 */
	public void updateBuyMethod(HashMap<String, MemberPrice> qryPriceMap,
			HashMap<String, Goods> qryPosPriceMap,boolean shouldUpdataFavT, boolean isShowBuy) {
		if (this._cardRelation != null
				&& selectPayMethod != null
				&& "MBC".equals(selectPayMethod.getPaymentMethod())) {
			setCardRelation(this._cardRelation);
			loadMemberInfoWithOutPass(_cardRelation,false);
			mbcCardNum = "尾号为"
					+ AndroidUtil.stringTruncation(_orderObject.getCardFacadeCd(),4);
			_handler.sendMessage(MessageFactory.getInstance().create(GETMBCNUM,mbcCardNum));
		} else {
			setCardNumber("");
			// setCardNumber has just cleared the number, so this copies the cleared value into the
			// display text.
			mbcCardNum = _orderObject.getCardFacadeCd();
		}
		loadTicketType(qryPriceMap, isShowBuy);
		if (isMix) {
			loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap, isShowBuy);
		}
	}

	/**
	 * Recomputes ticket money, then the fee; when vouchers cover every ticket (ticketMoney 0,
	 * voufavMoney above 0) the fee is added to the voucher value and ticketTotal is 0, otherwise
	 * ticketTotal is ticketMoney plus feeMoney.
	 */
	public void updateTicketTotalMoney() {
		updateTicketFavourablePrice();
		getFeeListStr();

		if (ticketMoney == 0 && voufavMoney > 0) {
			voufavMoney += feeMoney;
			ticketTotal = 0;
		} else {
			ticketTotal = ticketMoney + feeMoney;
		}
		orginalTicketPrice += feeMoney;
		_handler.sendEmptyMessage(SHOW_TiCKET_TOTAL_MONEY);
	}

	/**
	 * Recomputes ticketMoney, ticketCount and voufavMoney from scratch; a fixedprice, sub or
	 * percent term on the selected method discounts at most maxTickets tickets in list order, and
	 * otherwise tickets are charged their list price minus any voucher-covered ones.
	 */
	public void updateTicketFavourablePrice() {
		ticketMoney = 0;
		ticketCount = 0;
		voufavMoney = 0;
		if (_memberPrice == null) {
			ticketMoney = 0;
		} else {
			FavourableTerm favourableTerm = null;
			if (selectPayMethod!=null) {
				favourableTerm = selectPayMethod.getFavourableTerm();
			}
			if (!AndroidUtil.isEmpty(favourableTerm)&&("fixedprice".equalsIgnoreCase(favourableTerm.getType())||
					"fixedprice".equalsIgnoreCase(favourableTerm.getType())||
					"sub".equalsIgnoreCase(favourableTerm.getType())||
					"percent".equalsIgnoreCase(favourableTerm.getType()))) {
				List<Ticket> listTicket = _memberPrice.getSection()
						.getListTicket();
				Number tempMaxTicketNum = AndroidUtil.stringChangeNum(favourableTerm.getMaxTickets());
				int tempFavourableTicketNum = tempMaxTicketNum.intValue();
				Number tempFavourablePrice = AndroidUtil.stringChangeNum(favourableTerm.getDiscount());
				orginalTicketPrice = 0.0f;
				for (int i = 0; i < listTicket.size(); i++) {
					Number tempTicketPrice = AndroidUtil.stringChangeNum(listTicket.get(i).getPrice());
					Number tempTicketCount = AndroidUtil.stringChangeNum(listTicket.get(i).getConsumeTimes());
					Number tempTicketNum = listTicket.get(i).getSelectNum();
					orginalTicketPrice += tempTicketPrice.floatValue()* tempTicketNum.intValue();
					// tempFavourableTicketNum is the remaining discount quota; once it reaches 0
					// later types are charged their list price in the else branch.
					if (tempFavourableTicketNum > 0) {
						// Fixedprice charges the term's discount as the ticket price, floored at
						// lowestPrice. Example: discount 20, lowest 25, quota 2, three tickets at
						// 40: 25 × 2 + 40 × 1 = 90 and the quota becomes 0.
						if ("fixedprice".equalsIgnoreCase(favourableTerm.getType())) {
							if (tempFavourableTicketNum >= tempTicketNum.intValue()) {
								ticketMoney += caculateLimitFavTicketPrice(tempFavourablePrice).floatValue() *tempTicketNum.intValue();
								tempFavourableTicketNum -= tempTicketNum.intValue();
							} else {
								ticketMoney = ticketMoney
										+ caculateLimitFavTicketPrice(tempFavourablePrice).floatValue()*tempFavourableTicketNum+ tempTicketPrice.floatValue()*(tempTicketNum.intValue() - tempFavourableTicketNum);
								tempFavourableTicketNum = 0;
							}
							ticketCount += tempTicketCount.intValue()* tempTicketNum.intValue();
						} else if ("sub".equalsIgnoreCase(favourableTerm.getType())) {
							if (tempFavourableTicketNum >=tempTicketNum.intValue()) {
								ticketMoney += caculateLimitFavTicketPrice(tempTicketPrice.floatValue()-tempFavourablePrice.floatValue()).floatValue()*tempTicketNum.intValue();
								ticketCount += tempTicketCount.intValue()* tempTicketNum.intValue();
								tempFavourableTicketNum -= tempTicketNum.intValue();
							} else {
								ticketMoney = ticketMoney
										+ caculateLimitFavTicketPrice(tempTicketPrice.floatValue()-tempFavourablePrice.floatValue()).floatValue()*tempFavourableTicketNum+ tempTicketPrice.floatValue()*(tempTicketNum.intValue() - tempFavourableTicketNum);
								ticketCount += tempTicketCount.intValue()* tempTicketNum.intValue();
								tempFavourableTicketNum = 0;
							}
						} else if ("percent".equalsIgnoreCase(favourableTerm.getType())) {
							if (tempFavourableTicketNum >=tempTicketNum.intValue()) {
								ticketMoney += caculateLimitFavTicketPrice(tempTicketPrice.floatValue()* tempFavourablePrice.floatValue()/100).floatValue()*tempTicketNum.intValue();
								ticketCount += tempTicketCount.intValue()* tempTicketNum.intValue();
								tempFavourableTicketNum -= tempTicketNum.intValue();
							} else {
								ticketMoney = ticketMoney
										+ caculateLimitFavTicketPrice(tempTicketPrice.floatValue()* tempFavourablePrice.floatValue()/100).floatValue()*tempFavourableTicketNum+ tempTicketPrice.floatValue()*(tempTicketNum.intValue() - tempFavourableTicketNum);
								ticketCount += tempTicketCount.intValue()* tempTicketNum.intValue();
								tempFavourableTicketNum = 0;
							}
						}
					} else {
						ticketMoney += tempTicketPrice.floatValue()* tempTicketNum.intValue();
						ticketCount += tempTicketCount.intValue()* tempTicketNum.intValue();
					}
				}
			} else {
				// Tickets with voucher numbers are left out of ticketMoney and counted in
				// voufavMoney instead. Example: three tickets at 40 with one voucher give
				// ticketMoney 80 and voufavMoney 40.
				List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
				for (int i = 0; i < listTicket.size(); i++) {
					int vouNum = 0;
					if(!AndroidUtil.isEmpty(listTicket.get(i).getVoucherNumber())){
						vouNum = listTicket.get(i).getVoucherNumber().size();
					}
					Number tempTicketPrice = AndroidUtil.stringChangeNum(listTicket.get(i).getPrice());
					Number tempTicketCount = AndroidUtil.stringChangeNum(listTicket.get(i).getConsumeTimes());
					Number tempTicketNum = listTicket.get(i).getSelectNum();
					ticketMoney += tempTicketPrice.floatValue() * (tempTicketNum.intValue()-vouNum);
					ticketCount += tempTicketCount.intValue()* (tempTicketNum.intValue()-vouNum);
					voufavMoney += tempTicketPrice.floatValue() * (vouNum);
					orginalTicketPrice = ticketMoney;
				}
			}
		}
	}
	
	/**
	 * Floors a discounted price at the show's lowest price when that is not negative. Example:
	 * lowest 25 turns a computed 20 into 25 and leaves 30 unchanged.
	 */
	private Number caculateLimitFavTicketPrice(Number favourablePrice){
		return lowestPrice.floatValue() >= 0 && favourablePrice.floatValue()<lowestPrice.floatValue() ? lowestPrice : favourablePrice;
	}

	/**
	 * Builds feeMoney and one fee per ticket in feeList; a configured ALI fee other than "-1" wins
	 * for ALI, voucher orders carry no fee, and otherwise the cinema's fee type decides; with no
	 * seats only a toast is shown.
	 */
	private void getFeeListStr() {
		feeList = null;
		if (this.selectTicketCount > 0) {
			if (selectPayMethod != null && "ALI".equals(selectPayMethod.getPaymentMethod())&& !SessionManager.appConfig.getALIFee().equals("-1")) {
				feeValue = SessionManager.appConfig.getALIFee();
				feeMoney = AndroidUtil.stringChangeNum(feeValue).floatValue() * this.selectTicketCount;
				for (int i = 0; i < this.selectTicketCount; i++) {
					if(feeList!=null){
						feeList = feeList+"|"+feeValue;
					}else{
						feeList = ""+feeValue;
					}
				}
			}  else if (selectPayMethod != null && "VOU".equals(selectPayMethod.getPaymentMethod())) {
				feeList = "0";
				feeMoney = 0;
			} else {
				feeValue = _cinema.getTicketFee().getFee();
				// Type "X" spreads one total fee over the tickets: every ticket but the last gets
				// floor(fee / count) rounded to two places and the last gets the remainder.
				// Example: fee 10 over 3 tickets gives "3.0|3.0|4.0" and feeMoney 10.
				if (feeType.equals("X")) {
					float ffee = AndroidUtil.stringChangeNum(feeValue).floatValue();
					feeMoney = ffee;
					double ifee = AndroidUtil.stringChangeNum(feeValue).doubleValue();
					double firstValue = (Math.floor(ifee/this.selectTicketCount));
					firstValue=AndroidUtil.doubleRound(firstValue, 2);
					double lastValue = (ffee - (this.selectTicketCount - 1)* firstValue);
					lastValue=AndroidUtil.doubleRound(lastValue, 2);
					for (int i = 0; i < selectTicketCount - 1; i++) {
						if(feeList!=null){
							feeList = feeList+firstValue+"|";
						}else{
							feeList = firstValue+"|";
						}
					}
					if(feeList!=null){
						feeList = feeList+lastValue;
					}else{
						feeList = lastValue+"";
					}
				} else if(feeType.equals("T") ){
					feeMoney = AndroidUtil.stringChangeNum(feeValue).floatValue()* this.selectTicketCount;
					for (int i = 0; i < this.selectTicketCount; i++) {
						if(feeList!=null){
							feeList = feeList+"|"+feeValue;
						}else{
							feeList = ""+feeValue;
						}
					}
				}else{
					for (int i = 0; i < this.selectTicketCount; i++) {
						if(feeList!=null){
							feeList = feeList+"|"+0;
						}else{
							feeList = ""+0;
						}
					}
				}
			}
		} else {
			AndroidUtil.showToast(_context, "选座数量不能少于1");
		}
	}

	/**
	 * Returns the count the ticket type at position may be set to, or -1 with a toast when it is
	 * already at that count. Example: 4 seats, this favourable type at 1 and another type at 2:
	 * room is 4 − 2 = 2; with a section limit 3 and 1 favourable chosen the favourable cap is 3 −
	 * 1 + 1 = 3, so 2 is returned.
	 */
	public int getSelectableNum(int position, List<Ticket> listTicket) {
		int selectNum=-1;
		int totalSelectTicketNum = getTotalSelectTickets(listTicket);
		int totalSelectDicTicketNum = getTotalSelectDisTkts(listTicket);
		int selectNumSum = totalSelectTicketNum - listTicket.get(position).getSelectNum();
		int showNum = selectTicketCount - selectNumSum;
		if (showNum > 0) {
			String tempFavorableFlg = listTicket.get(position).getFavorableFlg();
			int tempMaxTkts = AndroidUtil.stringChangeNum(listTicket.get(position).getMaxTkts()).intValue();
			int tempMaxDisTkts = AndroidUtil.stringChangeNum(_memberPrice.getSection().getMaxDisTkts()).intValue();
			if ("Y".equals(tempFavorableFlg)) {
				int tempMaxSelectDisTkts = tempMaxDisTkts- totalSelectDicTicketNum + listTicket.get(position).getSelectNum();
				// A favourable type with limit 0 may not be chosen, so the result becomes 0 (or -1
				// if it is already at 0).
				if(tempMaxTkts==0){
					showNum=0;
				}else{
					if (tempMaxTkts <= tempMaxSelectDisTkts) {
						tempMaxSelectDisTkts = tempMaxTkts;
					}
					if (showNum > tempMaxSelectDisTkts) {
						showNum = tempMaxSelectDisTkts;
					}
				}
			} else if ("N".equals(tempFavorableFlg)) {
				// Limit 0 on a non-favourable type means no per-type limit.
				if (tempMaxTkts != 0&&showNum>tempMaxTkts) {
					showNum = tempMaxTkts;
				}
			}
			if (showNum == listTicket.get(position).getSelectNum()) {
				selectNum=-1;
				AndroidUtil.showToast(_context, "座位数已选满！");
			}else{
				selectNum=showNum;
			}
		} else {
			selectNum=-1;
			AndroidUtil.showToast(_context, "座位数已选满！");
		}
		return selectNum;
	}

	/**
	 * Copies name, price, limit, flag, voucher numbers and count into new objects, so a dialog can
	 * edit the copy and refreshListTicket or refreshVouNum applies it later; voucher lists are
	 * copied item by item so edits to them stay in the copy.
	 */
	public List<Ticket> getCopyListTicket() {
		List<Ticket> copyTemp = new ArrayList<Ticket>();
		if (getListTicket() != null) {
			List<Ticket> listTicket = getListTicket();
			for (int i = 0; i < listTicket.size(); i++) {
				Ticket tempTicket = new Ticket();
				tempTicket.setName(listTicket.get(i).getName());
				tempTicket.setPrice(listTicket.get(i).getPrice());
				tempTicket.setMaxTkts(listTicket.get(i).getMaxTkts());
				tempTicket.setFavorableFlg(listTicket.get(i).getFavorableFlg());
				List<String> tempVoudList = null;
				if(listTicket.get(i).getVoucherNumber() != null){
					tempVoudList = new ArrayList<String>();
					for(int j = 0;j<listTicket.get(i).getVoucherNumber().size();j++){
						tempVoudList.add(listTicket.get(i).getVoucherNumber().get(j));
					}
				}
				tempTicket.setVoucherNumber(tempVoudList);
				tempTicket.setSelectNum(listTicket.get(i).getSelectNum());
				copyTemp.add(tempTicket);
			}
			return copyTemp;
		} else {
			return copyTemp;
		}
	}

	/**
	 * Matches copies to live types by name, trying the same index first and then scanning;
	 * afterwards selectTicketTypeCount is summed again from the live list.
	 */
	public void refreshListTicket(List<Ticket> copyTemp) {
		if (copyTemp != null && getListTicket() != null) {
			for (int i = 0; i < copyTemp.size(); i++) {
				if (copyTemp.get(i).getName().equals(getListTicket().get(i).getName())) {
					getListTicket().get(i).setSelectNum(copyTemp.get(i).getSelectNum());
				} else {
					for (int j = 0; j < getListTicket().size(); j++) {
						if (copyTemp.get(i).getName().equals(getListTicket().get(j).getName())) {
							getListTicket().get(j).setSelectNum(copyTemp.get(i).getSelectNum());
						}
					}
				}
			}
			selectTicketTypeCount = 0;
			for(Ticket ticket : getListTicket()){
				selectTicketTypeCount+=ticket.getSelectNum();
			}
		}
	}
	
	/**
	 * Blank voucher entries are removed from the copy first (j is stepped back after each
	 * removal), so only filled numbers count in checkTicketVou and the totals.
	 */
	public void refreshVouNum(List<Ticket> copyTemp) {
		if (copyTemp != null && getListTicket() != null) {
			for (int i = 0; i < copyTemp.size(); i++) {
				if(!AndroidUtil.isEmpty(copyTemp.get(i).getVoucherNumber())){
					for(int j = 0 ;j<copyTemp.get(i).getVoucherNumber().size();j++){
						if(AndroidUtil.isEmpty(copyTemp.get(i).getVoucherNumber().get(j))){
							copyTemp.get(i).getVoucherNumber().remove(j);
							j--;
						}
					}
				}
				for (int j = 0; j < getListTicket().size(); j++) {
					if (copyTemp.get(i).getName().equals(getListTicket().get(j).getName())) {
						getListTicket().get(j).setVoucherNumber(copyTemp.get(i).getVoucherNumber());
					}
				}		
			}
		}
	}

	public int getTotalSelectTickets(List<Ticket> listTicket) {
		int total = 0;
		if (listTicket != null) {
			for (int i = 0; i < listTicket.size(); i++) {
				total += listTicket.get(i).getSelectNum();
			}
			return total;
		} else {
			return total;
		}
	}

	/**
	 * Also stores the result in disTicketCount, which setOrderObject reads for the order.
	 */
	public int getTotalSelectDisTkts(List<Ticket> listTicket) {
		disTicketCount = 0;
		if (listTicket != null) {
			for (int i = 0; i < listTicket.size(); i++) {
				if ("Y".equals(listTicket.get(i).getFavorableFlg())) {
					disTicketCount = disTicketCount
							+ listTicket.get(i).getSelectNum();
				}
			}
		}
		return disTicketCount;
	}

	/**
	 * Joins the chosen goods ids with "|" by prefixing each id and then dropping the leading
	 * separator, e.g. ids 11 and 12 give "11|12".
	 */
	private void formateGoodsIds() {
		goodsIdList = "";
		for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
			Good temp = _buygoods.getListGoods().get(i);
			goodsIdList = goodsIdList + "|" + temp.getId();
		}
		goodsIdList = goodsIdList.substring(1);

	}

	/**
	 * Builds the three goods strings with normal goods before "$" and combo goods ("C" type) after
	 * it, using discount or sell prices. Example: normal ids 11 and 12 with combo 21 give
	 * "11|12$21"; with no combos the result ends with "$".
	 */
	private void formatePriceStr(Boolean isDiscount) {
		goodsIdList = null;
		goodsCountList = null;
		goodsPriceList = null;
		String tempNormalGoodsIdList = "";
		String tempComboGoodsIdList = "";
		String tempNormalGoodsCountList = "";
		String tempComboGoodsCountList = "";
		String tempNormalGoodsPriceList = "";
		String tempComboGoodsPriceList = "";
		for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
			Good temp = _buygoods.getListGoods().get(i);
			if ("C".equals(temp.getType())) {
				tempComboGoodsIdList = tempComboGoodsIdList + "|" + temp.getId();
				tempComboGoodsCountList = tempComboGoodsCountList + "|"
						+ temp.getSelectNum();
				if (isDiscount) {
					tempComboGoodsPriceList = tempComboGoodsPriceList + "|"
							+ temp.getDiscountPrice();
				} else {
					tempComboGoodsPriceList = tempComboGoodsPriceList + "|"
							+ temp.getSellPrice();
				}
			} else {
				tempNormalGoodsIdList = tempNormalGoodsIdList + "|"
						+ temp.getId();
				tempNormalGoodsCountList = tempNormalGoodsCountList + "|"
						+ temp.getSelectNum();
				if (isDiscount) {
					tempNormalGoodsPriceList = tempNormalGoodsPriceList + "|"
							+ temp.getDiscountPrice();
				} else {
					tempNormalGoodsPriceList = tempNormalGoodsPriceList + "|"
							+ temp.getSellPrice();
				}
			}
		}
		if (!AndroidUtil.isEmpty(tempNormalGoodsIdList)) {
			tempNormalGoodsIdList = tempNormalGoodsIdList.substring(1);
			tempNormalGoodsCountList = tempNormalGoodsCountList.substring(1);
			tempNormalGoodsPriceList = tempNormalGoodsPriceList.substring(1);
		}
		if (!AndroidUtil.isEmpty(tempComboGoodsIdList)) {
			tempComboGoodsIdList = tempComboGoodsIdList.substring(1);
			tempComboGoodsCountList = tempComboGoodsCountList.substring(1);
			tempComboGoodsPriceList = tempComboGoodsPriceList.substring(1);
		}
		goodsIdList = tempNormalGoodsIdList + "$" + tempComboGoodsIdList;
		goodsCountList = tempNormalGoodsCountList + "$"
				+ tempComboGoodsCountList;
		goodsPriceList = tempNormalGoodsPriceList + "$"
				+ tempComboGoodsPriceList;

	}

	/**
	 * Resets every chosen item's discount price to its sell price, then, when discounting, copies
	 * the first matching discount from the result by id; the total is the sum of price times count
	 * in BigDecimal. Example: 12.5 × 2 plus 8 × 1 gives 33.
	 */
	private float posTotal(Boolean isDiscount, Goods resultObject) {
		BigDecimal total = new BigDecimal("0");
		if (_buygoods == null || _buygoods.getListGoods() == null
				|| _buygoods.getListGoods().size() <= 0) {
			formatePriceStr(isDiscount);
			return total.floatValue();
		}

		List<Good> lg = _buygoods.getListGoods();

		for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
			_buygoods.getListGoods()
					.get(i)
					.setDiscountPrice(
							_buygoods.getListGoods().get(i).getSellPrice());
		}
		if (isDiscount) {
			for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
				for (int j = 0; j < resultObject.getListGoods().size(); j++) {
					// 这里开始进入_buygoods里的商品与resultObject返回的商品list进行对比，将id相
					// 同的商品的找到，并用resultObject里对应商品的discountPrice折后价来设置
					// _buygoods中选中商品的discountPrice折后价；可以重复商品都能正常匹配上；
					if (_buygoods.getListGoods().get(i).getId()
							.equals(resultObject.getListGoods().get(j).getId())) {
						_buygoods
								.getListGoods()
								.get(i)
								.setDiscountPrice(
										resultObject.getListGoods().get(j)
												.getDiscountPrice());
						break;
					}
				}
			}
		}
		for (int i = 0; i < lg.size(); i++) {
			total = total.add(new BigDecimal(lg.get(i).getDiscountPrice())
					.multiply(new BigDecimal(lg.get(i).getSelectNum()
							.toString())));

		}
		formatePriceStr(isDiscount);
		return total.floatValue();
	}

	/**
	 * Returns a new UserCards holding the result and a new list with the same card objects, so
	 * later changes to the session list do not alter _userCards' list.
	 */
	private UserCards getUsercards(UserCards argUserCards) {
		UserCards userCards = new UserCards();
		userCards.setResult(argUserCards.getResult());
		List<CardRelation> cards = new ArrayList<CardRelation>();
		for (int i = 0; i < argUserCards.getCardList().size(); i++) {
			cards.add(argUserCards.getCardList().get(i));
		}
		userCards.setCardList(cards);
		return userCards;
	}

	/**
	 * Lets the user either create a card or pay another way; each button posts its code and closes
	 * the dialog, and touches outside do not close it.
	 */
	public void popGoToCreateOrBuyInOtherMethod(){
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_create_card_or_select_other_method);
		setDialogWindow(dialog);
		LinearLayout createCardLayout = (LinearLayout) dialog.findViewById(R.id.dccosom_create_card);
		LinearLayout userOtherMethod = (LinearLayout) dialog.findViewById(R.id.dccosom_use_other_method);

		createCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_handler.sendEmptyMessage(CREATE_CARD);
				dialog.dismiss();
			}
		});

		userOtherMethod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_handler.sendEmptyMessage(USE_OTHER_METHOD);
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Shown full width at the bottom of the screen; the two rows post SELECT_NOT_BOOK or
	 * SELECT_BOOK and close the dialog only while a handler is bound.
	 */
	public void popSelectIsBookDialog() {
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.select_book);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		WindowManager.LayoutParams windowParams = window.getAttributes();
		Point point = AndroidUtil.getScreenSize(_context);
		windowParams.width = point.x; // 宽度铺满
		window.setAttributes(windowParams);
		window.setWindowAnimations(R.style.dialog_animation);
		
		// 标题栏
		ImageView cancel = (ImageView) dialog.findViewById(R.id.hd_cancel);
		TextView title = (TextView) dialog.findViewById(R.id.hd_title);
		View ensure = dialog.findViewById(R.id.hd_ensure);
		
		ensure.setVisibility(View.GONE);

		RelativeLayout notBookLayout = (RelativeLayout) dialog.findViewById(R.id.sb_not_book);
		RelativeLayout bookLayout = (RelativeLayout) dialog.findViewById(R.id.sb_book);

		title.setText("预定电影票");
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// 直接支付
		notBookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (_handler != null) {
					_handler.sendEmptyMessage(SELECT_NOT_BOOK);
					dialog.dismiss();
				}
			}
		});

		// 预定
		bookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (_handler != null) {
					_handler.sendEmptyMessage(SELECT_BOOK);
					dialog.dismiss();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	/**
	 * Pay dialog for the member card; the shown total is getTotal, the booking text and the pay
	 * details swap by isShowBuy, and each keystroke in the password field is stored by
	 * setCardPassword.
	 */
	public void popupInputDialog(boolean isShowBuy) {
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.input_memcard_password_layout_ex);

		setDialogWindow(dialog);

		// 标题栏
		ImageView left = (ImageView) dialog.findViewById(R.id.hd_cancel);
		TextView title = (TextView) dialog.findViewById(R.id.hd_title);
		View ensure = dialog.findViewById(R.id.hd_ensure);
		ensure.setVisibility(View.GONE);

		TextView cardNum = (TextView) dialog.findViewById(R.id.impl_card_number);
		TextView cinemaName = (TextView) dialog.findViewById(R.id.impl_cinema_name);
		cinemaName.setText(_cinema.getName());
		TextView bookText = (TextView) dialog.findViewById(R.id.impl_book_text);
		TextView total = (TextView) dialog.findViewById(R.id.impl_total);

		RelativeLayout payMessageLayout = (RelativeLayout) dialog.findViewById(R.id.impl_layout_pay_message);
		total.setText(getTotal());

		Button ensure_button = (Button) dialog.findViewById(R.id.impl_ensure);
		EditText passwordET = (EditText) dialog.findViewById(R.id.impl_password);

		if (isShowBuy) {
			bookText.setVisibility(View.GONE);
			payMessageLayout.setVisibility(View.VISIBLE);
		} else {
			bookText.setVisibility(View.VISIBLE);
			payMessageLayout.setVisibility(View.GONE);
		}

		cardNum.setText(getCardNumber());
		title.setText("支付电影票");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				_handler.sendEmptyMessage(CAN_CLICK);
			}
		});

		ensure_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the password that the text watcher stored on the card relation, passes it
				// to the card helper and places the order; an empty password only shows a toast
				// and leaves the dialog open.
				if (!AndroidUtil.isEmpty(_cardRelation.getCardPass())) {
					MemberCardOrderHelper.getInstance(_context).setPassword(_cardRelation.getCardPass());
					placeOrder(null);
					dialog.dismiss();
				} else {
					AndroidUtil.showToast(_context, "请输入密码再试");
				}
			}
		});

		passwordET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setCardPassword(s.toString().trim());
			}
			
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				boolean z = false;
				// The back key also re-enables the pay button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					_handler.sendEmptyMessage(CAN_CLICK);
					z = true;
				}
				return z;
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	/**
	 * Shown when the balance cannot cover tickets plus goods; cards with upgrade policy "5" format
	 * both amounts with computeForGrade, others prefix the currency sign.
	 */
	public void popupInfoConfirm(final MemberCardInfo info) {
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.card_money_not_enough);

		setDialogWindow(dialog);

		TextView notEnoughTips = (TextView) dialog.findViewById(R.id.cmne_not_enough_tip);
		Button useother = (Button) dialog.findViewById(R.id.cmne_useother);
		Button recharge = (Button) dialog.findViewById(R.id.cmne_recharge);
		View line = dialog.findViewById(R.id.cmne_line_center);

		String balance = AndroidUtil.formatMoney(info.getBalance());
		String totalMoneyText = AndroidUtil.formatMoney(ticketTotal + postotal + "");
		if ("5".equals(info.getUpgradePolicyCd())) {
			balance = AndroidUtil.computeForGrade(info.getBalance(), info,false);
			totalMoneyText = AndroidUtil.computeForGrade(ticketTotal + postotal + "", info, true);
		} else {
			balance = "￥" + balance;
			totalMoneyText = "￥" + totalMoneyText;
		}

		notEnoughTips.setText("会员卡仅余" + balance + ",不足以支付票款"
				+ totalMoneyText + ",是否现在去充值？");

		// The recharge button and its divider are shown only when the cinema allows balance
		// recharge; if reading the permission throws, the layout's own visibility stays.
		try {
			if (_cinema.getMemberCardPermission().getBalance() != null&&_cinema.getMemberCardPermission().getBalance().equals("Y")) {
				recharge.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else {
				recharge.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
		}

		useother.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_handler.sendEmptyMessage(USE_OTHER_METHOD);
				dialog.dismiss();
			}
		});

		recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recharge screen is started for a result with RECHARGE_SUCCESS as the request
				// code, taking the card, its details and the cinema, so the calling screen can
				// continue the payment when it returns.
				dialog.dismiss();
				_handler.sendEmptyMessage(CAN_CLICK);
				if (_cinema.getMemberCardPermission().getBalance()!=null
						&&(_cinema.getMemberCardPermission().getBalance().equals("Y"))) {
					Intent intent = new Intent();
					intent.setClass(_context,MemberCardRechargeActivity.class);
					intent.putExtra("CardRelation",_cardRelation);
					intent.putExtra("MemberCardInfo", _memberCardInfo);
					intent.putExtra("Cinema",_cinema);
					intent.putExtra("RechargeForPay","payForbuy");
					_context.startActivityForResult(intent, RECHARGE_SUCCESS);
				} else {
					AndroidUtil.showToast(_context, "影院不支持手机充值会员卡");
				}
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				boolean z = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					_handler.sendEmptyMessage(CAN_CLICK);
					z = true;
				}
				return z;
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sizes a dialog to four fifths of the screen width, e.g. 864 pixels on a 1080-pixel screen.
	 */
	private void setDialogWindow(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		Point point = AndroidUtil.getScreenSize(_context);
		windowParams.width = point.x * 4 / 5;
		window.setAttributes(windowParams);
		window.setWindowAnimations(R.style.dialogWindowAnim);
	}

	/**
	 * Does nothing for a null card; showLoading is true only for the retry started from
	 * checkMemberCardInfo, so the first automatic load runs without a spinner.
	 */
	public void loadMemberInfoWithOutPass(final CardRelation selectCard,final boolean showLoading) {
		if (selectCard != null) {
			MemberCardOrderHelper.getInstance(_context).qrySearchMemberCardInfo(selectCard.getCardFacadeCd(),new ServiceCallback() {

						@Override
						public void onCancelled(Exception e) {
							if(showLoading){
								_handler.sendEmptyMessage(END_LOADING);
							}
							loadMemberFinishOrNot = true;
							_memberCardInfo = null;
						}

						@Override
						public void onComplete(Object o) {
							if(showLoading){
								_handler.sendEmptyMessage(END_LOADING);
							}
							loadMemberFinishOrNot = true;
							_memberCardInfo = (MemberCardInfo) o;
							if (_memberCardInfo != null
									&& "0".equals(_memberCardInfo.getResult())) {
								if(_handler!=null){
									_handler.sendEmptyMessage(GET_MEMBERINFO_SUCCESS);
								}

								// In mixed mode a count card only triggers a warning toast; its
								// details are still kept.
								if(isMix && "Y".equals(_memberCardInfo.getIsCountPayCard())){
									AndroidUtil.showToast(_context, "同时购买票和卖品暂时不支持使用次数卡");
								}
							} else {
								_memberCardInfo = null;
							}
						}

						@Override
						public void onPrevious() {
							if(showLoading){
								_handler.sendEmptyMessage(SHOW_LOAD_MBC_DETAIL_LOADING);
							}
							loadMemberFinishOrNot = false;
							_memberCardInfo = null;
						}
					});
		}
	}

	/**
	 * Written to both the order and the card relation, because getPayment reads the password from
	 * the card relation while the order carries its own copy.
	 */
	public void setCardPassword(String number) {
		if(_orderObject!=null){
			_orderObject.setCardPass(number);
		}
		if(_cardRelation!=null){
			_cardRelation.setCardPass(number);
		}
	}

	/**
	 * Entry for user actions; it resets the silent retry counter, unlike the retries that
	 * resultDeal starts.
	 */
	public void placeOrder(ShowErrorMessage showErrorMessage) {
		placeOrder(showErrorMessage, true);
	}

	/**
	 * Joins the voucher numbers of all ticket types with "|", returning null as soon as a type has
	 * a selected count different from its voucher count.
	 */
	private String getVoucherMarkIdList() {
		String voucherList = null;
		int count;
		if(getListTicket() != null){
			count = getListTicket().size();
			List<Ticket> list = getListTicket();
			for(int i = 0;i<count;i++){
				if(!checkVouNumIsRight(list.get(i))){
					return null;
				}
				if(!AndroidUtil.isEmpty(list.get(i).getVoucherNumber())){
					for(int k = 0 ; k<list.get(i).getVoucherNumber().size();k++){
						if(voucherList==null){
							voucherList = list.get(i).getVoucherNumber().get(k);
						}else{
							voucherList = voucherList+"|"+list.get(i).getVoucherNumber().get(k);
						}
					}
				}
			}
		}
		return voucherList;
	}

	/**
	 * A type passes when nothing of it is selected or its voucher count equals its selected count.
	 */
	private boolean checkVouNumIsRight(Ticket ticket) {
		return (ticket.getVoucherNumber() != null 
				&& ticket.getVoucherNumber().size() == ticket.getSelectNum()) 
				|| ticket.getSelectNum()==0;
	}

	/**
	 * Fills the order object first, then routes by payment method: card, cash and voucher orders
	 * go to their helpers and end in actionSuccessResult, while ALI and WEIXINPAY hand the order
	 * and the total to a payment helper that reports through the Handler.
	 */
	private void placeOrder(ShowErrorMessage showErrorMessage, boolean hasTryInitializtion) {
		setOrderObject();
		if (AndroidUtil.isEmpty(selectPayMethod)) {
			AndroidUtil.showToast(_context, "请选择支付方式！");
		} else {
			if (hasTryInitializtion) {
				hastryTimes = 0;
			}
			OrderHelperAbstract.OrderType orderType = OrderHelperAbstract.OrderType.MIX;
			// The booking-method label of the selected method marks the order as a booking;
			// otherwise it is a mixed order.
			if ("订票".equals(selectPayMethod.getBookingMethod())) {
					orderType = OrderHelperAbstract.OrderType.BOOKING;
			}
			if ("MBC".equals(selectPayMethod.getPaymentMethod())) {
				MemberCardOrderHelper.getInstance(_context).setOrderType(orderType);
				MemberCardOrderHelper.getInstance(_context).setOrderObject(_orderObject);
				MemberCardOrderHelper.getInstance(_context).placeOrder(new ServiceCallback() {
									@Override
									public void onPrevious() {
										_handler.sendEmptyMessage(SHOW_MBC_PAY_LOADING);
									}
									@Override
									public void onCancelled(Exception e) {
										_handler.sendEmptyMessage(END_PAY_ERROR_LOADING);
										placeOrderException();
									}
									@Override
									public void onComplete(Object o) {
										_handler.sendEmptyMessage(END_PAY_LOADING);
										if (resultDeal(o)) {
											OrderResult result = (OrderResult) o;
											actionSuccessResult(result);
										}
									}
								});
			} else if ("ALI".equals(selectPayMethod.getPaymentMethod())) {
				PayMessage payMessage = getPayMessage();
				paymentHelper = payDirector.createALIPayment();
				CreateOrderadapter adapter = new CreateOrderadapter();
				paymentHelper.createOrders(_context,
						adapter.translate("MixOrderFix",_orderObject,selectPayMethod.getFavourableTerm()),
						payMessage, ticketTotal + postotal + "", _handler,showErrorMessage);
			} else if ("WEIXINPAY".equals(selectPayMethod.getPaymentMethod())) {
				PayMessage payMessage = getPayMessage();
				paymentHelper = payDirector.createWXPayment();
				CreateOrderadapter adapter = new CreateOrderadapter();
				paymentHelper.createOrders(_context,
						adapter.translate("MixOrderFix",_orderObject,selectPayMethod.getFavourableTerm()),
						payMessage, ticketTotal + postotal + "", _handler,showErrorMessage);
			} else if ("CASH".equals(selectPayMethod.getPaymentMethod())) {
				
				CashOrderHelper.getInstance(_context).setOrderType(orderType);
				CashOrderHelper.getInstance(_context).setOrderObject(_orderObject);
				CashOrderHelper.getInstance(_context).setPhoneNumber(phoneNumber);
				CashOrderHelper.getInstance(_context).placeOrder(new ServiceCallback() {
									@Override
									public void onPrevious() {
										_handler.sendEmptyMessage(SHOW_CASH_PAY_LOADING);
									}

									@Override
									public void onCancelled(Exception e) {
										_handler.sendEmptyMessage(END_PAY_ERROR_LOADING);
										placeOrderException();
									}

									@Override
									public void onComplete(Object o) {
										_handler.sendEmptyMessage(END_PAY_LOADING);
										if (resultDeal(o)) {
											OrderResult result = (OrderResult) o;
											actionSuccessResult(result);
										}
									}
								});
			}else if ("VOU".equals(selectPayMethod.getPaymentMethod())) {
				// Voucher payment is refused for orders that include goods, and otherwise needs a
				// voucher number for every selected ticket.
				if (isMix) {
					AndroidUtil.showToast(_context, "不支持券支付");
				} else if(checkTicketVou()){
					String vouListString = getVoucherMarkIdList();
					_orderObject.setVoucherNumList(vouListString);
					VoucherOrderHelper.getInstance(_context).setOrderType(orderType);
					VoucherOrderHelper.getInstance(_context).setOrderObject(_orderObject);
					VoucherOrderHelper.getInstance(_context).setPhoneNumber(phoneNumber);
					VoucherOrderHelper.getInstance(_context).placeOrder(new ServiceCallback() {

										@Override
										public void onPrevious() {
											_handler.sendEmptyMessage(SHOW_PAY_LOADING);
										}

										@Override
										public void onCancelled(Exception e) {
											_handler.sendEmptyMessage(END_PAY_ERROR_LOADING);
											placeOrderException();
										}

										@Override
										public void onComplete(Object o) {
											_handler.sendEmptyMessage(END_PAY_LOADING);
											if (resultDeal(o)) {
												OrderResult result = (OrderResult) o;
												actionSuccessResult(result);
											}
										}
									});
				}else{
					AndroidUtil.showToast(_context, "请输入所有所选票类对应的券号再试！");
				}
			}
		}
	}

	/**
	 * Fails on the first type whose voucher count differs from its selected count; a null voucher
	 * list counts as zero, so types with nothing selected pass.
	 */
	private boolean checkTicketVou() {
		List<Ticket> selectedTicket = getListTicket(); 
		if(selectedTicket!=null){
			for(int i = 0;i<selectedTicket.size();i++){
				int num = selectedTicket.get(i).getSelectNum();
				int vounum = 0;
				if(selectedTicket.get(i).getVoucherNumber()!=null){
					vounum = selectedTicket.get(i).getVoucherNumber().size();
				}
				if(num<0||num==vounum){
					continue;
				}else{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Mixed orders get a MixPayMessage, ticket-only orders a TicketPayMessage, both built from the
	 * app feature and the cinema name.
	 */
	private PayMessage getPayMessage() {
		return isMix?new MixPayMessage(_context, AppConfig.appFeature.toString(),_cinema.getName()):
			new TicketPayMessage(_context, AppConfig.appFeature.toString(),_cinema.getName());
	}

	/**
	 * Expects loaded prices, since the steps read _memberPrice's list; the fee list, favourable
	 * count, type and price strings and the ticket summary must be rebuilt in this order before
	 * the order fields below are filled from them.
	 */
	public void setOrderObject() {
		getFeeListStr();
		getTotalSelectDisTkts(getListTicket());
		handleOrderFavourablePrice();
		handleShowTicket();

		// 设置支付
		if (selectPayMethod != null) {
			_orderObject.setTicketPayment(getPayment(orginalTicketPrice));
			if (isMix) {
				_orderObject.setPosPayment(getPayment(postotal));
			}
		}

		// 其他信息
		_orderObject.setCinemaId(_cinema.getId());
		_orderObject.setCinemaLinkId(_cinema.getLinkId());
		_orderObject.setTicketCount(this.selectTicketCount);
		_orderObject.setTicketTypeList(ticketTypeList);
		_orderObject.setPriceList(priceList);
		_orderObject.setFeeList(feeList);

		_orderObject.setDisTicketCount(disTicketCount+"");
		// 卖品
		_orderObject.setGoodsIdList(goodsIdList);
		_orderObject.setGoodsCountList(goodsCountList);
		_orderObject.setGoodsPriceList(goodsPriceList);
		_orderObject.setPhoneNo(phoneNumber);
		_orderObject.setSectionId(_section.getSectionId());

		// 显示页面orderShow
		_orderShow = new OrderShow();
		_orderShow.setFilmName(_showObject.getFilm().getName());
		_orderShow.setBuySeats(formateSeatStr());
		_orderShow.setBuyTickets(ticketBuyList);
		_orderShow.setCardNum(_orderObject.getCardFacadeCd());
		_orderShow.setCinemaName(_cinema.getName());
		_orderShow.setFilmLanguage(_showObject.getFilm().getLanguage());
		_orderShow.setShowHall(_showObject.getHallName());
		_orderShow.setShowTime(AndroidUtil.getShowDateTime(_showObject));
		_orderShow.setTicketMoney(AndroidUtil.formateFloatData(ticketMoney));
		_orderShow.setFeeMoney(AndroidUtil.formateFloatData(feeMoney));
		_orderShow.setTotalMoney(AndroidUtil.formateFloatData(ticketMoney
				+ feeMoney));
		_orderShow.setPOS(_cinema.getBoPosTypes() != null
				&& _cinema.getBoPosTypes().size() > 0);
		_orderObject.setSeats(seats);
	}

	/**
	 * Builds a single payment of the selected method for the given amount; a card payment also
	 * carries the card number and password from the card relation.
	 */
	private Payments getPayment(float total) {
		Payments payments = new Payments();
		Payment payment = new Payment();
		payment.setAmount(total + "");
		payment.setType(selectPayMethod.getPaymentMethod());
		if ("MBC".equals(selectPayMethod.getPaymentMethod())) {
			payment.setIdentify(_cardRelation.getCardFacadeCd());
			payment.setAuthorization(_cardRelation.getCardPass());
		}
		List<Payment> listPayment = new ArrayList<Payment>();
		listPayment.add(payment);
		payments.setListPayment(listPayment);
		return payments;
	}

	/**
	 * Repeats each type's name once per selected ticket, e.g. two of one type and one of another
	 * give "A|A|B", so it lines up with the per-ticket price list.
	 */
	private void handleOrderFavourablePrice() {
		ticketTypeList = null;
		List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
		for (int i = 0; i < listTicket.size(); i++) {
			int selectNum = listTicket.get(i).getSelectNum();
			for (int j = 0; j < selectNum; j++) {
				Ticket tempTicket = listTicket.get(i);
				if (ticketTypeList != null) {
					ticketTypeList = ticketTypeList + "|" + tempTicket.getName();
				} else {
					ticketTypeList = tempTicket.getName();
				}
			}
		}

		handleTicketPriceList();

		LOGGER.debug("票类字符串:{}",ticketTypeList);
		LOGGER.debug("价格字符串:{}",priceList);
	}

	/**
	 * Mirrors updateTicketFavourablePrice but writes one price per ticket: the first maxTickets
	 * tickets in sorted order get the floored discounted price and the rest their list price.
	 * Example: percent 80, quota 1 and two tickets at 40 give 32 and then 40.
	 */
	private void handleTicketPriceList() {
		priceList = null;
		FavourableTerm favourableTerm = null;
		if (selectPayMethod != null) {
			favourableTerm = selectPayMethod.getFavourableTerm();
		}
		if (!AndroidUtil.isEmpty(favourableTerm)&&("fixedprice".equalsIgnoreCase(favourableTerm.getType())||
				"fixedprice".equalsIgnoreCase(favourableTerm.getType())||
				"sub".equalsIgnoreCase(favourableTerm.getType())||
				"percent".equalsIgnoreCase(favourableTerm.getType()))) {
			List<Ticket> listTicket = SortUtil.sortByTicket(this._memberPrice.getSection().getListTicket());
			Number tempMaxTicketNum = AndroidUtil.stringChangeNum(favourableTerm.getMaxTickets());
			int tempFavourableTicketNum = tempMaxTicketNum.intValue();
			Number tempFavourablePrice = AndroidUtil.stringChangeNum(favourableTerm.getDiscount());
			for (int i = 0; i < listTicket.size(); i++) {
				Number tempTicketPrice = AndroidUtil.stringChangeNum(listTicket.get(i).getPrice());
				Number tempTicketNum = listTicket.get(i).getSelectNum();
				if (tempFavourableTicketNum > 0) {
					if ("fixedprice".equalsIgnoreCase(favourableTerm.getType())) {
						if (tempFavourableTicketNum >= tempTicketNum.intValue()) {
							for (int j = 0; j < tempTicketNum.intValue(); j++) {
								if (priceList != null) {
									priceList = priceList + "|" + caculateLimitFavTicketPrice(tempFavourablePrice).toString();
								} else {
									priceList = caculateLimitFavTicketPrice(tempFavourablePrice).toString();
								}
							}
							tempFavourableTicketNum -= tempTicketNum.intValue();
							continue;
						} else {
							for (int j = 0; j < tempFavourableTicketNum; j++) {
								if (priceList != null) {
									priceList = priceList + "|"+ caculateLimitFavTicketPrice(tempFavourablePrice).toString();
								} else {
									priceList = caculateLimitFavTicketPrice(tempFavourablePrice).toString();
								}
							}
							for (int j = 0; j < tempTicketNum.intValue()- tempFavourableTicketNum; j++) {
								if (priceList != null) {
									priceList = priceList + "|"+ tempTicketPrice.toString();
								} else {
									priceList = tempTicketPrice.toString();
								}
							}
							tempFavourableTicketNum = 0;
							continue;
						}
					} else if ("sub".equalsIgnoreCase(favourableTerm.getType())) {
						if (tempFavourableTicketNum >= tempTicketNum.intValue()) {
							for (int j = 0; j < tempTicketNum.intValue(); j++) {
								if (priceList != null) {
									priceList = priceList +"|"+ caculateLimitFavTicketPrice(tempTicketPrice.floatValue() - tempFavourablePrice.floatValue());
								} else {
									priceList = caculateLimitFavTicketPrice(tempTicketPrice.floatValue() - tempFavourablePrice.floatValue())+"";
								}
							}
							tempFavourableTicketNum -= tempTicketNum.intValue();
							continue;
						} else {
							for (int j = 0; j < tempFavourableTicketNum; j++) {
								if (priceList != null) {
									priceList = priceList + "|"+ caculateLimitFavTicketPrice(tempTicketPrice.floatValue() - tempFavourablePrice.floatValue());
								} else {
									priceList = caculateLimitFavTicketPrice(tempTicketPrice.floatValue() - tempFavourablePrice.floatValue())+"";
								}
							}
							for (int j = 0; j < tempTicketNum.intValue()- tempFavourableTicketNum; j++) {
								if (priceList != null) {
									priceList = priceList + "|"+ tempTicketPrice.toString();
								} else {
									priceList = tempTicketPrice.toString();
								}
							}
							tempFavourableTicketNum = 0;
							continue;
						}
					} else if ("percent".equalsIgnoreCase(favourableTerm.getType())) {
						if (tempFavourableTicketNum >= tempTicketNum.intValue()) {
							for (int j = 0; j < tempTicketNum.intValue(); j++) {
								if (priceList != null) {
									priceList = priceList + "|"+ caculateLimitFavTicketPrice(tempTicketPrice.floatValue() * tempFavourablePrice.floatValue()/100);
								} else {
									priceList = caculateLimitFavTicketPrice(tempTicketPrice.floatValue() * tempFavourablePrice.floatValue()/100)+"";
								}
							}
							tempFavourableTicketNum -= tempTicketNum.intValue();
							continue;
						} else {
							for (int j = 0; j < tempFavourableTicketNum; j++) {
								if (priceList != null) {
									priceList = priceList + "|"+ caculateLimitFavTicketPrice(tempTicketPrice.floatValue() * tempFavourablePrice.floatValue()/100);
								} else {
									priceList = caculateLimitFavTicketPrice(tempTicketPrice.floatValue() * tempFavourablePrice.floatValue()/100)+"";
								}
							}
							for (int j = 0; j < tempTicketNum.intValue()- tempFavourableTicketNum; j++) {
								if (priceList != null) {
									priceList = priceList + "|"+ tempTicketPrice.toString();
								} else {
									priceList = tempTicketPrice.toString();
								}
							}
							tempFavourableTicketNum = 0;
						}
					}
				} else {
					for (int j = 0; j < tempTicketNum.intValue(); j++) {
						if (priceList != null) {
							priceList = priceList + "|"+ tempTicketPrice.toString();
						} else {
							priceList = tempTicketPrice.toString();
						}
					}
				}
			}
		} else {
			// Without a matching term every ticket is listed at its own price string, including
			// tickets paid by voucher.
			List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
			for (int i = 0; i < listTicket.size(); i++) {
				int tempTicketNum = listTicket.get(i).getSelectNum();
				for (int j = 0; j < tempTicketNum; j++) {
					Ticket tempTicket = listTicket.get(i);
					if (priceList != null) {
						priceList = priceList + "|"+ tempTicket.getPrice();
					} else {
						priceList = tempTicket.getPrice();
					}
				}
			}
		}
	}

	/**
	 * Builds a summary of each selected type's name and count joined by ";" for the result screen;
	 * unselected types are left out.
	 */
	private void handleShowTicket() {
		ticketBuyList = null;

		List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
		for (int i = 0; i < listTicket.size(); i++) {
			if (listTicket.get(i).getSelectNum() > 0) {
				if (ticketBuyList != null) {
					ticketBuyList = ticketBuyList + ";"
							+ listTicket.get(i).getName()
							+ listTicket.get(i).getSelectNum() + "张";
				} else {
					ticketBuyList = listTicket.get(i).getName()
							+ listTicket.get(i).getSelectNum() + "张";
				}
			}
		}
	}

	/**
	 * Returns the display string of seats and, as a side effect, sets seats to "row:column" pairs
	 * joined by "|", e.g. "3:5|3:6"; with no seats both are empty.
	 */
	private String formateSeatStr() {
		String seatStr = "";
		seats = "";
		if (_seatLock != null) {
			List<Seat> listSeat = _seatLock.getSeatList();
			if (listSeat == null || listSeat.isEmpty())
				return seatStr;
			for (int i = 0; i < listSeat.size(); i++) {
				String rowId = listSeat.get(i).getRowId();
				String colId = listSeat.get(i).getColumnId();
				seatStr += rowId + "排" + colId + "号" + ";";
				seats += "|" + rowId + ":" + colId;
			}
			seats = seats.substring(1);
		}
		return seatStr;
	}

	/**
	 * Retrying goes through the public placeOrder, which rebuilds the order and resets the silent
	 * retry counter.
	 */
	private void placeOrderException() {
		AndroidUtil.showNormalDialog(_context, "网络异常,是否重试?", "重试", "取消",
				new NormalDialogCallback() {
					@Override
					public void Positive() {
						placeOrder(null);
					}
					@Override
					public void Negative() {
					}
				});
	}

	/**
	 * Stops the global countdown, saves the ticket locally and opens the result screen with the
	 * order, its display data and the totals, then finishes the current screen.
	 */
	public void actionSuccessResult(OrderResult orderResult) {
		AndroidUtil.showToast(_context, "下单成功");
		MyCountDownTimer.globalTimer.cancel();
		saveTicket(orderResult);
		Intent intent = new Intent();
		intent.putExtra("orderObject", _orderObject);
		intent.putExtra("orderShow", _orderShow);
		intent.putExtra("bookingType", selectPayMethod);
		intent.putExtra("cinema", _cinema);
		intent.putExtra("orderResult", orderResult);
		intent.putExtra("buyGoods", _buygoods);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("memberCardInfo", _memberCardInfo);
		intent.putExtra("ticketCount", this.ticketCount+"");
		intent.putExtra("total", ticketTotal + postotal + "");
		intent.setClass(_context, AccomplishPayActivityEx.class);
		_context.startActivity(intent);
		_context.finish();
	}

	/**
	 * Clears the singleton before starting the result screen; the fields read for the intent above
	 * are still held by this object.
	 */
	public void actionSuccessResultForAli() {
		// 跳转到支付成功的界面
		AndroidUtil.showToast(_context, "支付成功");
		MyCountDownTimer.globalTimer.cancel();
		Intent intent = new Intent();
		intent.putExtra("orderObject", _orderObject);
		intent.putExtra("orderShow", _orderShow);
		intent.putExtra("buyGoods", _buygoods);
		intent.putExtra("bookingType", selectPayMethod);
		intent.putExtra("cinema", _cinema);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("total", ticketTotal + postotal + "");
		intent.setClass(_context, AccomplishPayActivityEx.class);
		resetNull(this._context);
		_context.startActivity(intent);
		_context.finish();// 销毁
	}

	/**
	 * Same steps as the ALI variant for WEIXINPAY orders.
	 */
	public void actionSuccessResultForWeixin() {
		// 跳转到支付成功的界面
		AndroidUtil.showToast(_context, "支付成功");
		MyCountDownTimer.globalTimer.cancel();
		Intent intent = new Intent();
		intent.putExtra("orderObject", _orderObject);
		intent.putExtra("orderShow", _orderShow);
		intent.putExtra("buyGoods", _buygoods);
		intent.putExtra("bookingType", selectPayMethod);
		intent.putExtra("cinema", _cinema);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("total", ticketTotal + postotal + "");
		intent.setClass(_context, AccomplishPayActivityEx.class);
		resetNull(this._context);
		_context.startActivity(intent);
		_context.finish();// 销毁
	}

	/**
	 * Returns true only for a non-null reply with result "0"; failures show a toast and retry.
	 * With maxTryTimes 3 the counter goes 1 and 2 with silent retries, then wraps to 0 and a
	 * dialog asks; result "51699" sets it to 0 and asks at once.
	 */
	private boolean resultDeal(Object o) {
		String msg = "";
		boolean actionSuccess = true;
		if (o == null) {
			msg = "未知异常";
			AndroidUtil.showToast(_context, msg);
		} else if (!"0".equals(((OrderResult) o).getResult())) {
			if (!AndroidUtil.isEmpty(((OrderResult) o).getMessage())) {
				msg = ((OrderResult) o).getMessage();
			} else {
				msg = AppMessage.getAppMessage(((OrderResult) o).getResult(),((OrderResult) o).getMessage());
			}
			AndroidUtil.showToast(_context, msg);
		}

		if (!AndroidUtil.isEmpty(msg)) {
			hastryTimes = (hastryTimes + 1) % maxTryTimes;
			if(o != null && "51699".equals(((OrderResult) o).getResult())){
				hastryTimes = 0;
			}
			if (hastryTimes == 0) {
				AndroidUtil.showNormalDialog(_context, msg + ",是否重试?", "重试", "取消",new NormalDialogCallback() {
							@Override
							public void Positive() {
								placeOrder(null, false);
							}

							@Override
							public void Negative() {

							}
						});
			} else {
				placeOrder(null, false);
			}
			actionSuccess = false;
		}
		return actionSuccess;
	}

	private void saveTicket(OrderResult resultObject) {
		AndroidUtil.saveTicket(_context, resultObject, _orderObject, _orderShow);
	}
	
	/**
	 * True only when the tickets chosen across all types equal the number of locked seats; a
	 * mismatch is reported by dialog or toast.
	 */
	public boolean check(boolean showDialog, List<Ticket> listTicket) {
		if (selectTicketCount != getTotalSelectTickets(listTicket)) {
			if (showDialog) {
				AndroidUtil.showNormalDialog(_context, "请你正确选择电影票数量！",
						"确定", "", null);
			} else {
				AndroidUtil.showToast(_context, "请你正确选择电影票数量！");
			}
			return false;
		} else {
			return true;
		}
	}

	public boolean checkCard() {
		return this._cardRelation != null;
	}

	/**
	 * Member-card pay flow: missing details lead to a retry or wait message and CAN_CLICK, a low
	 * balance leads to the recharge dialog, and otherwise the password dialog opens.
	 */
	public void checkMemberCardInfoAndMoney(boolean isShowBuy) {
		if(checkMemberCardInfo(_memberCardInfo)){
			if(checkCardMoney(_memberCardInfo)){
				popupInputDialog(isShowBuy);
			}else{
				popupInfoConfirm(_memberCardInfo);
			}
		}else{
			_handler.sendEmptyMessage(CAN_CLICK);
		}
	}

	/**
	 * Compares the formatted balance with tickets plus goods; a value that cannot be parsed counts
	 * as not enough.
	 */
	private boolean checkCardMoney(MemberCardInfo info) {
		String cbnString = AndroidUtil.formatMoney(info.getBalance());
		String totalMoneyString = ticketTotal + postotal + "";
		try {
			float cardBalanceNum = Float.parseFloat(cbnString);
			float totalMoneyNum = Float.parseFloat(totalMoneyString);
			if (cardBalanceNum >= totalMoneyNum) {// 会员卡余额足够支付
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * A null info after a finished load offers a retry with a spinner; a null info while a load is
	 * still running only asks the user to wait.
	 */
	private boolean checkMemberCardInfo(MemberCardInfo info) {
		if (info == null) {
			if(loadMemberFinishOrNot){
				AndroidUtil.showNormalDialog(_context,
						"获取会员卡信息失败，是否重试？", "是", "否",
						new NormalDialogCallback() {
							@Override
							public void Positive() {
								loadMemberInfoWithOutPass(_cardRelation,true);
							}
							@Override
							public void Negative() {
							}
						});
			}else{
				AndroidUtil.showToast(_context, "正在读取会员卡信息，请稍后再点击支付");
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Stops the goods discount task and the card helper's task, e.g. when the screen closes, so
	 * their callbacks do not post to a closed screen.
	 */
	public void cancelTask(){
		AndroidUtil.cancelAsyncTask(goodDiscountAsyncTask);
		MemberCardOrderHelper.getInstance(_context).cancelAsyncTask();
	}

}
