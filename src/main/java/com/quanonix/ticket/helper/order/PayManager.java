/*
 * Runs the payment step for a set of locked seats. From the cinema config it builds the booking
 * and payment choices and picks a default, which prefers a member-card buy type. It loads the
 * user's member cards and the ticket prices for the chosen card, caching prices in a caller-owned
 * map. It limits and auto-fills how many of each ticket type may be chosen, then works out the
 * ticket money and fee. It builds the pipe-joined order strings and hands the order to the helper
 * for the payment method. Every UI update goes out as an integer message code on the shared
 * Handler, and setParams must run before start, the dialogs or placeOrder.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.AccomplishPayActivityEx;
import com.quanonix.ticket.activity.MemberCardRechargeActivity;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.OrderShow;
import com.quanonix.ticket.model.ScreenTicketType;
import com.quanonix.ticket.model.Seat;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.model.Section;
import com.quanonix.ticket.model.Show;
import com.quanonix.ticket.model.Ticket;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.util.MyCountDownTimer;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PayManager {

    /**
     * The logger tag is a fixed string, not the class name, so log filters must use that string.
     */
    private final static Logger LOGGER= LoggerFactory.getLogger("PayManageHelper");

    /**
     * One shared instance lives across screens. Its order state (booking type, card, totals)
     * survives until resetNull is called.
     */
    public static PayManager instance = null;

    // ======================================================================================
    // instance methods
    //
    public static PayManager getInstance(Activity context, Handler handler) {
        // A second call does not build a new object. It only rebinds the existing one to the newer
        // Activity and Handler, so every earlier field value is kept.
        if (instance == null) {
            instance = new PayManager(context, handler);
        } else {
            instance.setBase(context, handler);
        }
        return instance;
    }

    /**
     * Drops the shared instance and clears the four helper singletons it drives, so the next
     * getInstance starts with no booking type, card or prices left over.
     */
    public static void resetNull() {
        instance = null;
    	MemberCardOrderHelper.clear();
    	TicketTypeHelper.clear();
    	VoucherOrderHelper.clear();
    	CashOrderHelper.clear();
    }

    /**
     * The constructor is public, so code calling it directly gets an object separate from the
     * shared instance.
     */
    public PayManager(Activity context, Handler handler) {
        setBase(context, handler);
    }

    /**
     * Dialogs, toasts and started activities all use _context, and all state messages go to
     * _handler. Both must belong to the screen that is currently showing.
     */
    public void setBase(Activity context, Handler handler) {
        _context = context;
        _handler = handler;
    }

    // ======================================================================================
    // static const
    //
    public static final int SHOW_BUY_METHOD = 0;   // 显示购票方式
    /**
     * These codes form the message protocol with the owning screen. Some carry a payload in the
     * message object, such as the MemberPrice for SHOW_TICKET_TYPE and the label string for
     * GETMBCNUM.
     */
    public static final int SHOW_TICKET_TYPE = 1;   // 显示票类型
    public static final int SHOW_TOTAL_MONEY = 2;    // 显示订单待支付金额
    public static final int REFRESH_TICKET_TYPE_LIST = 3;   // 刷新票类型列表
    public static final int SHOW_MBC_LOADING = 4;   // 开启dialog
    public static final int SHOW_TICKET_TYPE_LOADING = 5;    // 开启dialog
    public static final int END_LOADING = 6;   // 结束dialog
    public static final int SHOW_MEMBER_CARD_IFNO = 7;  //显示会员卡信息
    /**
     * Besides being a message code, this value is the request code passed to
     * startActivityForResult when the recharge screen opens.
     */
    public static final int RECHARGE_SUCCESS = 8;  // 充值成功
    public static final int NO_PHONENUM = 9; // 未输入手机号码
    public static final int GETMBCNUM = 10; //自动查询到会员卡更新界面
    /**
     * Sent at the front of the queue with the whole price cache map, so the screen can store the
     * updated map.
     */
    public static final int PRICEMAP = 11;  // 把查询到的票类型放进map
    /**
     * Codes 12 to 17 bracket the placeOrder network calls: a per-method loading code, then
     * END_PAY_LOADING when the call completes, or END_PAY_ERROR_LOADING when it fails.
     */
    public static final int SHOW_MBC_PAY_LOADING = 12;
    public static final int SHOW_MBC_DETAIL_LOADING = 13;
    public static final int SHOW_VOU_PAY_LOADING = 14;
    public static final int SHOW_CASH_PAY_LOADING = 15;
    public static final int END_PAY_LOADING = 16;
    public static final int END_PAY_ERROR_LOADING = 17;
    /**
     * Sent whenever a card dialog is closed without going on, or the card detail check fails, so
     * the screen can respond to taps again.
     */
    public static final int CAN_CLICK = 18;

    // ======================================================================================
    // _member variables
    //
    private Activity _context = null;
    private Handler _handler = null;
    private Cinema _cinema;
    /**
     * Order being filled in. Its card number (CardFacadeCd) also forms part of the price cache key
     * in loadTicketType.
     */
    private OrderObject _orderObject;

    /**
     * Summary for display, built fresh on each setOrderObject and passed to the result screen.
     */
    private OrderShow _orderShow = null;

    private Show _showObject;
    private Section _section;

    private SeatLock _seatLock;
    private CinemaConfig _config;
    /**
     * Prices and ticket types for the current card. The per-type selection counts that the UI
     * edits live inside its section's ticket list.
     */
    private MemberPrice _memberPrice;

    private BookingType _bookingType = null;
    private CardRelation _cardRelation = null;

    private String _phoneNumber = "";
    /**
     * Always ticketMoney plus feeMoney, recomputed only in updateTotalMoney.
     */
    private float _totalMoney = 0;   // 小数点有值
    private UserCards _userCards;
    private MemberCardInfo _memberCardInfo = null;

    /**
     * Kept in step with the payment method by setBookingType, and tells start which loading path
     * to take.
     */
    private boolean _isMBC = false;

    /**
     * Label text sent with GETMBCNUM, for example a tail of the card number or the no-card text.
     */
    private String mbcCardNum = "";
    /**
     * Rewritten as a side effect of getTotalSelectDisTkts, which setOrderObject calls before
     * reading it.
     */
    private int disTicketCount = 0;
    /**
     * Number of locked seats. check requires the selected counts over all ticket types to add up
     * to exactly this.
     */
    private int selectTicketCount = 0;
    /**
     * ticketTypeList and priceList hold one pipe-separated entry per ticket, and feeList one entry
     * per seat. Each is null until something is appended.
     */
    private String ticketTypeList = null;
    private String priceList = null;
    private String feeList = null;

    /**
     * Defaults only. init overwrites both from the cinema config, and getFeeListStr may overwrite
     * feeValue again.
     */
    private String feeValue = "0";
    private String feeType = "T";

    private List<BookingType> buyPrivilegeList; //购票优惠方式
    private List<BookingType> bookPrivilegeList; //订票优惠方式
    private List<BookingType> buyNormalList; //购票常规方式
    private List<BookingType> bookNormalList; //订票常规方式
	/**
	 * Fee total set by getFeeListStr and added to ticketMoney in updateTotalMoney.
	 */
	private float feeMoney;
	private float ticketMoney;
	/**
	 * Sum of consume times multiplied by selected counts. It is used as the number of uses shown
	 * for a count-based card.
	 */
	private int ticketCount;
	/**
	 * Assigned only in the ALI branch of placeOrder. actionSuccessResultForAli reads the payment
	 * id from it.
	 */
	private AliOrderHelper helper;
	/**
	 * Display text such as "Name2张;Name1张", rebuilt by handleShowTicket.
	 */
	private String ticketBuyList = null;

    // ======================================================================================
    // const get/set method
    //

    public void setParams(OrderObject orderObject, Cinema cinema, CinemaConfig config,
                          SeatLock seatLock, Section section, Show showObject) {
        // All six references are stored before init runs, because init reads the seat lock and the
        // config straight away.
        _orderObject = orderObject;
        _cinema = cinema;
        _config = config;
        _seatLock = seatLock;
        _section = section;
        _showObject = showObject;

        init();
    }

    private void init() {
        // Three locked seats give selectTicketCount 3. A null seat list or config would throw
        // here.
        selectTicketCount = _seatLock.getSeatList().size();
        // feeType decides how getFeeListStr builds the fees: "X" is one fee per order split over
        // the seats, "T" is a fee per ticket, and anything else means no fee.
        feeValue = _config.getTicketFee();
        feeType = _config.getTicketType();
    }

    public List<BookingType> getBuyPrivilegeList() {
		return buyPrivilegeList;
	}

	public List<BookingType> getBuyNormalList() {
		return buyNormalList;
	}

	public List<BookingType> getBookPrivilegeList() {
		return bookPrivilegeList;
	}

	public List<BookingType> getBookNormalList() {
		return bookNormalList;
	}

    /**
     * Has no effect until setParams has supplied an order object.
     */
    public void setCardNumber(String number) {
        if(_orderObject != null)
            _orderObject.setCardFacadeCd(number);
    }

    public String getCardNumber() {
        return (_orderObject != null) ? _orderObject.getCardFacadeCd() : null;
    }

    /**
     * The password is written to both the order and the current card relation, so a later
     * loadMemberCardDetail, which reads it from the relation, uses what was typed.
     */
    public void setCardPassword(String number) {
        if (_orderObject != null) {
            _orderObject.setCardPass(number);
        }
        if (_cardRelation != null) {
            _cardRelation.setCardPass(number);
        }
    }

    public String getCardPassword() {
        return (_orderObject != null) ? _orderObject.getCardPass() : null;
    }

    public UserCards getUserCards() {
        return _userCards;
    }

    public void setUserCards(UserCards usercards) {
        _userCards = usercards;
    }

    /**
     * A non-null card copies its number onto the order. The null branch writes to _orderObject
     * without a check, so setParams must already have run.
     */
    public void setCardRelation(CardRelation card) {
        _cardRelation = card;
        if (card != null) {
            if (_orderObject != null) {
                _orderObject.setCardFacadeCd(_cardRelation.getCardFacadeCd());
            }
        } else {
            _orderObject.setCardFacadeCd("");
        }
    }

    public CardRelation getCardRelaltion() {
        return _cardRelation;
    }

    /**
     * A null booking type, or any payment method other than "MBC", clears _isMBC.
     */
    public void setBookingType(BookingType bookingType) {
        if (bookingType != null && "MBC".equals(bookingType.getPaymentMethod())) {
           _isMBC = true;
        } else {
           _isMBC = false;
        }
        _bookingType = bookingType;
    }

    public BookingType getBookingType() {
        return _bookingType;
    }

    public void setPhoneNumber(String number) {
        _phoneNumber = number;
    }

    public String getPhoneNumber() {
        return _phoneNumber;
    }

    public void setTotalMoney(float total) {
        _totalMoney = total;
    }

    public float getTotalMoney() {
        return _totalMoney;
    }
	
    public int getTotalCount(){
    	return ticketCount;
    }

    public OrderObject getOrderObject() {
        return _orderObject;
    }

    public OrderShow getOrderShow() {
        return _orderShow;
    }

    // ======================================================================================
    //    BookingType or Price List
    //
    public void start(final HashMap<String, MemberPrice> qryPriceMap) {

		// The card helper is given the cinema before any card call below uses it.
		MemberCardOrderHelper.getInstance(_context).setCinema(_cinema);
		//获取所有的购票方式,用于选择高优那里
		getAllBuyMethod();
    	//初始化默认购票方式
		initBuyMethod();
        // With a booking type, card payment starts with the card list, and that path then loads
        // prices for the first card. Other payment methods show the methods and load prices at
        // once. Without a booking type, only the methods are shown.
        if (getBookingType() != null) {

            if (_isMBC) {
                loadMemberCardList(false, false, qryPriceMap);
            } else {
                // Card details from an earlier card session are dropped, because this path does
                // not pay by card.
                _memberCardInfo = null;
                _handler.sendEmptyMessage(SHOW_BUY_METHOD);
                loadTicketType(qryPriceMap);
            }
        } else {
            _memberCardInfo = null;
            _handler.sendEmptyMessage(SHOW_BUY_METHOD);
        }
    }

    public void loadTicketType(final HashMap<String, MemberPrice> qryPriceMap) {
        // Prices are cached under a key built from the current card number. A hit skips the
        // network and, because autoS is false, skips auto-selection as well.
        if (_bookingType != null && qryPriceMap.containsKey("cardnum=" + _orderObject.getCardFacadeCd())) {
            _memberPrice = qryPriceMap.get("cardnum=" + _orderObject.getCardFacadeCd());
            parserMemberPrice(qryPriceMap.get("cardnum=" + _orderObject.getCardFacadeCd()), false);
        } else if (_bookingType != null) {
            // Cache miss: the prices are fetched for this show, section and card. The callback
            // below caches the result and fills the ticket list.
            TicketTypeHelper.getInstance(_context).loadTicketType(
                _cinema.getLinkId(),
                _cinema.getId(), _showObject.getDate(), _showObject.getFilm().getId(),
                _showObject.getTime(), _showObject.getHallId(), _section.getSectionId(),
                    _showObject.getThrough().getFlag(), _orderObject.getCardFacadeCd(), new ServiceCallback() {

                    @Override
                    public void onPrevious() {
                        _handler.sendEmptyMessage(SHOW_TICKET_TYPE_LOADING);
                    }

                    @Override
                    public void onCancelled(Exception e) {
                        // Network failure ends the loading state. Retry calls this method again
                        // with the same map, so a cache filled in the meantime is used.
                        _handler.sendEmptyMessage(END_LOADING);
                        AndroidUtil.showNormalDialog(_context, "网络异常,是否重试?", "重试", "取消",
                            new NormalDialogCallback() {

                                @Override
                                public void Positive() {
                                    loadTicketType(qryPriceMap);
                                }

                                @Override
                                public void Negative() {
                                }
                            });
                    }

                    @Override
                    public void onComplete(Object o) {

                        _handler.sendEmptyMessage(END_LOADING);
                        _memberPrice = (MemberPrice) o;

                        // A result of "0" means success. A null response shows the retry dialog
                        // with an empty message prefix.
                        if ((_memberPrice == null) || !"0".equals(_memberPrice.getResult())) {
                            String message = "";
                            if (_memberPrice != null) {
                                message = AppMessage.getAppMessage(_memberPrice.getResult(), _memberPrice.getMessage());
                            }
                            _handler.sendEmptyMessage(END_LOADING);
                            AndroidUtil.showNormalDialog(_context, message + ",是否重试?", "重试", "取消",
                                new NormalDialogCallback() {

                                    @Override
                                    public void Positive() {
                                        loadTicketType(qryPriceMap);
                                    }

                                    @Override
                                    public void Negative() {
                                    }
                                });
                        } else {
                            // The cache entry keeps only the section from the response, not its
                            // result or message.
                            MemberPrice memberP = new MemberPrice();
                            memberP.setSection(_memberPrice.getSection());
                            qryPriceMap.put("cardnum=" + _orderObject.getCardFacadeCd(), memberP);
                            // Sent at the front of the queue so the screen has the updated map
                            // before the SHOW_TICKET_TYPE sent by parserMemberPrice arrives.
                            _handler.sendMessageAtFrontOfQueue(MessageFactory.getInstance().create(PRICEMAP,
                                 qryPriceMap));
                            // autoS is true here only, so auto-selection applies to freshly
                            // fetched prices.
                            parserMemberPrice(_memberPrice, true);
                        }
                    }
                });
        } else {
            // With no booking type there is no price list. The screen gets a null payload, and the
            // total then holds only the fee part, since getTicketMoney gives 0.
            _handler.sendMessage(MessageFactory.getInstance().create(SHOW_TICKET_TYPE, null));
            _memberPrice = null;
			updateTotalMoney();
        }
    }

    /**
     * Filters, displays and totals the ticket list. The filtering works on _memberPrice, which is
     * the same object as the argument at both call sites.
     */
    private void parserMemberPrice(MemberPrice memberPrice, boolean autoS) {
        ScreenTicketType screenTicketType = SessionManager.appConfig.getScreenTicketType();
        // When the config's screen flag is "Y", only whitelisted type names are kept. Without a
        // card the plain whitelist applies, and with a card the MBC whitelist applies. For
        // example, whitelist [A, B] and section types [A, C] leave [A].
        if (screenTicketType != null
                && "Y".equals(screenTicketType.getScreen())) {
            List<Ticket> listTicket = new ArrayList<Ticket>();
            for (int i = 0; i < _memberPrice.getSection().getListTicket().size(); i++) {
                Ticket type = _memberPrice.getSection().getListTicket().get(i);
                if (_orderObject.getCardFacadeCd() == null
                        || "".equals(_orderObject.getCardFacadeCd())) {
                    for (int j = 0; j < screenTicketType
                            .getListTicketType().size(); j++) {
                        String typename = screenTicketType.getListTicketType()
                                .get(j);
                        // A name that appears twice in the whitelist makes its type be added
                        // twice.
                        if (type.getName().equals(typename)) {
                            listTicket.add(type);
                        }
                    }
                } else if (_orderObject.getCardFacadeCd() != null
                        && !"".equals(_orderObject.getCardFacadeCd())) {
                    for (int j = 0; j < screenTicketType
                            .getListMBCTicketType().size(); j++) {
                        String typename = screenTicketType
                                .getListMBCTicketType().get(j);
                        if (type.getName().equals(typename)) {
                            listTicket.add(type);
                        }
                    }
                }
            }
            _memberPrice.getSection().setListTicket(listTicket);
        }
        // The discount-day rule runs after the whitelist, so it chooses among types that are
        // already filtered.
        setTheListTicket();
        _handler.sendMessage(MessageFactory.getInstance().create(SHOW_TICKET_TYPE, memberPrice));

        if (autoS) {
            // Auto-selection also needs the app config flag to be "Y". The totals are refreshed
            // afterwards whether it ran or not.
            if (SessionManager.appConfig != null && "Y".equals(SessionManager.appConfig.getTicketTypeAutoSelect())) {
                autoSelectDisTicketEx();
            }
        }
	    updateTotalMoney();
    }

    // 在配置的日期用会员卡购票时,只保留价格最高的优惠票和非优惠票各一种
    private void setTheListTicket() {
        // Returns at once unless the rule is switched on with "Y" and names at least one day.
        if (SessionManager.appConfig == null
                || SessionManager.appConfig.getScreenMBCTicketTypeForDiscount() == null
                || !"Y".equals(SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getScreen())
                || SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate() == null
                || SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate().size() == 0) {
            return;
        }

        for (int i = 0; i < SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate().size(); ++i) {
            String daySession = SessionManager.appConfig.getScreenMBCTicketTypeForDiscount().getDate().get(i);
            // Each configured entry is compared with the weekday string of the show date. The rule
            // applies only when paying with a card number.
            if (!daySession.equals(AndroidUtil.getWeekOfDate(AndroidUtil.formateStringToDate(_showObject.getDate())))
                    || _orderObject.getCardFacadeCd() == null
                    || "".equals(_orderObject.getCardFacadeCd())) {
                continue;
            }

            List<Ticket> listTicket = new ArrayList<Ticket>();
            Ticket mbcMaxType = null;
            Ticket maxType = null;
            for (int j = 0; j < _memberPrice.getSection().getListTicket().size(); j++) {
                Ticket type = _memberPrice.getSection().getListTicket().get(j);
                // Keeps the highest priced discount type and the highest priced other type.
                // Because the test is <=, a tie goes to the later one. For example, discount
                // prices 30, 35 and 35 keep the second 35.
                if ("Y".equals(type.getFavorableFlg())) { // 优惠票
                    if (mbcMaxType == null) {
                        mbcMaxType = type;
                    } else {
                        // A price that cannot be parsed leaves the current maximum as it is, so
                        // the first type seen can stay the pick.
                        try {
                            float price1 = Float.parseFloat(mbcMaxType.getPrice());
                            float price2 = Float.parseFloat(type.getPrice());
                            if (price1 <= price2) {
                                mbcMaxType = type;
                            }
                        } catch (Exception e) {
                        }
                    }
                } else { // 非优惠票
                    if (maxType == null) {
                        maxType = type;
                    } else {
                        try {
                            float price1 = Float.parseFloat(maxType.getPrice());
                            float price2 = Float.parseFloat(type.getPrice());
                            if (price1 <= price2) {
                                maxType = type;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            if (mbcMaxType != null) {
                listTicket.add(mbcMaxType);
            }
            if (maxType != null) {
                listTicket.add(maxType);
            }

            if (listTicket != null) {
                _memberPrice.getSection().setListTicket(listTicket);
            }
        }
    }

    // get user cards
    // applyOrBindBack标识是否是是申请或者绑定会员卡成功后再次调用
    // loadBackGround标识是否是在下单前自动去判断用户是否有会员卡,true原来的dialog不去除,false则要取出原来的dialog
    public void loadMemberCardList(final Boolean applyOrBindBack, final Boolean loadBackGround, final HashMap<String, MemberPrice> qryPriceMap) {

    	// The session card user and card list are cleared before the query, so nothing from an
    	// earlier lookup is visible while it runs.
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
                // In background mode failures are silent. No retry dialog is shown and the buy
                // type is not refreshed.
                if (!loadBackGround) {
                    AndroidUtil.showNormalDialog(_context, "网络异常,是否重试?", "重试", "取消",
                        new NormalDialogCallback() {

                            @Override
                            public void Positive() {
                                // Retry passes true as the first argument and keeps the caller's
                                // background flag and map.
                                loadMemberCardList(true, loadBackGround, qryPriceMap);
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
                if (_userCards == null || !"0".equals(_userCards.getResult())) {
                    String message = "";
                    if (_userCards != null) {
                        message = AppMessage.getAppMessage(_userCards.getResult(), _userCards.getMessage()) + ",";
                    }

                    if ((_userCards != null) && "51650".equals(_userCards.getResult())) {
                        //如果返回查询不到会员卡则设为默认用户
                        if(SessionManager.getLoginUser() != null){
                        	// Only a logged-in user gets the default empty card list. Without one,
                        	// nothing changes on screen.
                        	SessionManager.setCardUser(SessionManager.getLoginUser().getUserName());
                            UserCards u = new UserCards();
                            u.setResult("51650");
                            u.setCardList(new ArrayList<CardRelation>());
                            SessionManager.setUsercards(u);
                        	if(!loadBackGround){
                        		// refreshBuyType then takes the no-card path, because the returned
                        		// card list may be null or empty.
                        		refreshBuyType(qryPriceMap);
                        	}
                        }
                    } else {
                        if (!loadBackGround) {
                            AndroidUtil.showNormalDialog(_context, message + "是否重试?", "重试", "取消",
                                new NormalDialogCallback() {

                                    @Override
                                    public void Positive() {
                                        loadMemberCardList(true, loadBackGround, qryPriceMap);
                                    }

                                    @Override
                                    public void Negative() {
                                    }
                                });
                        }
                    }
                } else {
                	// The session receives a copy made by getUsercards, and only when a user is
                	// logged in and at least one card came back.
                	if(_userCards.getCardList() != null && !_userCards.getCardList().isEmpty()){
                		if(SessionManager.getLoginUser() == null){
                			SessionManager.setCardUser(null);
                	        SessionManager.setUsercards(null);
                		}else{
                			SessionManager.setCardUser(SessionManager.getLoginUser().getUserName());
                        	SessionManager.setUsercards(getUsercards(_userCards));
                        }
                	}

                    if (!loadBackGround) {
                        // The screen refresh, and with it the price load for the first card,
                        // happens only in foreground mode.
                        refreshBuyType(qryPriceMap);
                    }
                }
            }
        });
    }

    private void refreshBuyType(final HashMap<String, MemberPrice> qryPriceMap) {
        // 如果来一次会员卡，就当做首支会员卡
        if (_userCards.getCardList() == null || _userCards.getCardList().isEmpty()) {
            // No cards: the card number on the order is cleared, no prices are loaded, and the
            // label becomes the no-card text.
            setCardRelation(null);
            mbcCardNum = "暂无会员卡";
        } else {
            // Only the first card in the list is selected here.
            setCardRelation(_userCards.getCardList().get(0));
            if (_orderObject != null) {
                // The label is built from the order's card number, cut to 4 characters by
                // AndroidUtil, and prices for that card are then loaded.
                mbcCardNum =  "尾号为" + AndroidUtil.stringTruncation(_orderObject.getCardFacadeCd(), 4);
                loadTicketType(qryPriceMap);
            } else {
                LOGGER.debug("on PayManager, _oderObject is null");
            }
        }
        // GETMBCNUM is sent on both paths, so the label always updates.
        _handler.sendMessage(MessageFactory.getInstance().create(GETMBCNUM, mbcCardNum));
    }

    /**
     * Builds a new UserCards with its own list holding the same card objects, so changes to the
     * session's list do not change _userCards' list.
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

    public void loadMemberCardDetail() {
        // Does nothing when no card is selected. The password used is the one stored on the
        // relation by setCardPassword.
        if (_cardRelation != null) {
            MemberCardOrderHelper.getInstance(_context).setPassword(_cardRelation.getCardPass());
            MemberCardOrderHelper.getInstance(_context).loadMemberCardDetail(_cardRelation.getCardFacadeCd(),
                _cardRelation.getCardPass(), new ServiceCallback() {
                    @Override
                    public void onPrevious() {
                        _handler.sendEmptyMessage(SHOW_MBC_DETAIL_LOADING);
                    }

                    @Override
                    public void onCancelled(Exception e) {
                        _handler.sendEmptyMessage(END_LOADING);
                        AndroidUtil.showNormalDialog(_context, "网络异常,是否重试?", "重试", "取消",
                            new NormalDialogCallback() {

                                @Override
                                public void Positive() {
                                    loadMemberCardDetail();
                                }

                                @Override
                                public void Negative() {
                                	// Cancelling the retry re-enables the screen. Choosing retry
                                	// calls this method again.
                                	_handler.sendEmptyMessage(CAN_CLICK);
                                }
                            });
                    }

                    @Override
                    public void onComplete(Object o) {
                        _handler.sendEmptyMessage(END_LOADING);
                        _memberCardInfo = (MemberCardInfo) o;
                        if ((_memberCardInfo == null) || !"0".equals(_memberCardInfo.getResult())) {
                            String message = "获取会员卡详情失败";
                            if (_memberCardInfo != null) {
                                message = AppMessage.getAppMessage(_memberCardInfo.getResult(),
                                    _memberCardInfo.getMessage());
                            }
                            AndroidUtil.showToast(_context, message);
                            _handler.sendEmptyMessage(CAN_CLICK);
                        } else {
                            // A count-based card ("Y") is refused if any selected ticket type does
                            // not allow count-card payment.
                            if ("Y".equals(_memberCardInfo.getIsCountPayCard()) && isContainNotCountTicket()) {
                                AndroidUtil.showToast(_context, "同时购买票和卖品暂时不支持使用次数卡");
                                _handler.sendEmptyMessage(CAN_CLICK);
                                return;
                            }
                            // Success passes the MemberCardInfo to the screen as the message
                            // payload.
                            _handler.sendMessage(MessageFactory.getInstance().create(SHOW_MEMBER_CARD_IFNO, o));
                        }
                    }
                });
        }
    }

   /**
    * 获取所有的购票方法,用于选择高优
    */
	private void getAllBuyMethod(){
		// The four lists are rebuilt on every start. Types with MBC or VOU payment are privilege
		// types and all others are normal types, split by buy (购票) or book (订票) method. Types with
		// any other booking method go into none of them.
		buyPrivilegeList = new ArrayList<BookingType>();
		bookPrivilegeList = new ArrayList<BookingType>();
		buyNormalList = new ArrayList<BookingType>();
		bookNormalList = new ArrayList<BookingType>();
		for (int i = 0; i < _config.getBookingTypeList().size(); i++) {
            BookingType bt = _config.getBookingTypeList().get(i);
            if ("购票".equals(bt.getBookingMethod())) {
                if("MBC".equals(bt.getPaymentMethod()) || "VOU".equals(bt.getPaymentMethod())){
                	buyPrivilegeList.add(bt);
                }else{
                	buyNormalList.add(bt);
                }
            } else if ("订票".equals(bt.getBookingMethod())) {
            	if("MBC".equals(bt.getPaymentMethod()) || "VOU".equals(bt.getPaymentMethod())){
                	bookPrivilegeList.add(bt);
                }else{
                	bookNormalList.add(bt);
                }
            }
        }
	}

    /**
     * 初始化默认购票方式
     */
    public void initBuyMethod() {
        // The toast does not stop the method, and the next line reads _config regardless.
        if (_config == null) {
            AndroidUtil.showToast(_context, "影院配置加载失败，请返回重试!");
        }
        List<BookingType> bookingTypeList = _config.getBookingTypeList();
        // A booking type kept from earlier use of the shared instance is left as it is.
        if (getBookingType() == null) {
        	if (!AndroidUtil.isEmpty(bookingTypeList)) {
        		for (BookingType bt : bookingTypeList) {
        			// MBC购票获取为第一优先
        			if ("MBC".equals(bt.getPaymentMethod()) && "购票".equals(bt.getBookingMethod())) {
        				// Picks the first type whose payment is MBC and whose method is buy, then
        				// stops the loop.
        				if (getBookingType() == null || ("MBC".equals(getBookingType().getPaymentMethod())
        				        && "订票".equals(getBookingType().getBookingMethod()))) {
        					_isMBC = true;
        					setBookingType(bt);
        					break;
        				} else if ("MBC".equals(bt.getPaymentMethod()) && "订票".equals(bt.getBookingMethod())) {
        					_isMBC = true;
        					setBookingType(bt);
        				}
        			}
        		}

        		if (getBookingType() == null) {
        			// With no such type, the first configured type is used. For example, [CASH
        			// buy, MBC buy] picks MBC buy, and [CASH buy, VOU buy] picks CASH buy.
        			setBookingType(bookingTypeList.get(0));
        		}
        	} else {
        		AndroidUtil.showToast(_context, "暂不支持订购票!");
        		// An empty or missing type list leaves no booking type, so start only shows the
        		// method picker.
        		setBookingType(null);
        	}
        }
    }

    public void setOrderObject() {
        // The fee string must be built before the counts and price strings. getTotalSelectDisTkts
        // must run before disTicketCount is copied below. ticketMoney is not recomputed here, so
        // it comes from the last updateTotalMoney call.
        getFeeListStr();
        // general
        getTotalSelectDisTkts();
        handleOrderPrice();
        handleShowTicket();
        _orderObject.setTicketCount(selectTicketCount);
        _orderObject.setTicketTypeList(ticketTypeList);
        _orderObject.setPriceList(priceList);
        _orderObject.setFeeList(feeList);
        _orderObject.setDisTicketCount(disTicketCount + "");

        // A new summary is built on every call. Its money fields are formatted from ticketMoney
        // and feeMoney.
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
        _orderShow.setTotalMoney(AndroidUtil.formateFloatData(ticketMoney + feeMoney));

        // The POS flag is true when the config lists at least one POS type.
        _orderShow.setPOS((_config.getPosTypeList() != null) && (_config.getPosTypeList().size() > 0));
    }

    /**
     * Every seat, including the last, ends with ';'. Row 5 seat 7 followed by row 5 seat 8 gives
     * "5排7号;5排8号;".
     */
    private String formateSeatStr() {
        String seatStr = "";
        if (_seatLock != null) {
            List<Seat> listSeat = _seatLock.getSeatList();
            if (listSeat != null) {
                for (int i = 0; i < listSeat.size(); ++i) {
                    String rowId = listSeat.get(i).getRowId();
                    String colId = listSeat.get(i).getColumnId();
                    seatStr += (rowId + "排" + colId + "号;");
                }
            }
        }
        return seatStr;
    }

    /**
     * Returns the highest count the user may set for the ticket type at position, or -1 after a
     * toast when no increase is possible. For example, 4 seats with 1 already on other types gives
     * 3. For a discount type with section discount limit 2 and 1 discount ticket already held by
     * this type, it is capped at 2 - 1 + 1 = 2.
     */
    public int getSelectableNum(int position) {
        List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
        int totalSelectTicketNum = getTotalSelectTickets();
        int totalSelectDicTicketNum = getTotalSelectDisTkts();
        // Tickets chosen on all other types, since this type's own count is taken back out.
        int selectNum = totalSelectTicketNum - listTicket.get(position).getSelectNum();
        int showNum = selectTicketCount - selectNum;

        if (showNum > 0) {
            String tempFavorableFlg = listTicket.get(position).getFavorableFlg();
            int tempMaxTkts = AndroidUtil.stringChangeNum(listTicket.get(position).getMaxTkts()).intValue();
            int tempMaxDisTkts = AndroidUtil.stringChangeNum(_memberPrice.getSection().getMaxDisTkts()).intValue();

            if ("Y".equals(tempFavorableFlg)) {
                // Discount allowance left for this type, counting its own current tickets as free
                // to reuse.
                int tempMaxSelectDisTkts = tempMaxDisTkts - totalSelectDicTicketNum + listTicket.get(position).getSelectNum();
                // A per-type limit of 0 means no per-type limit, so only the section's discount
                // allowance applies.
                if (tempMaxTkts != 0) {
                    int temp = 0;
                    if (tempMaxTkts > tempMaxSelectDisTkts) {
                        temp = tempMaxSelectDisTkts;
                    } else {
                        temp = tempMaxTkts;
                    }
                    if (showNum > temp) {
                        showNum = temp;
                    }
                } else {
                    if (showNum > tempMaxSelectDisTkts) {
                        showNum = tempMaxSelectDisTkts;
                    }
                }
            } else if ("N".equals(tempFavorableFlg)) {
                if (tempMaxTkts != 0) {
                    if (showNum > tempMaxTkts) {
                        showNum = tempMaxTkts;
                    }
                }
            }

            // A limit equal to the current count means the user cannot add another ticket of this
            // type.
            if (showNum == listTicket.get(position).getSelectNum()) {
                AndroidUtil.showToast(_context, "座位数已选满！");
                showNum = -1;
            }
        } else {
            AndroidUtil.showToast(_context, "座位数已选满！");
            showNum = -1;
        }

        return showNum;
    }

    public int getTotalSelectTickets() {
        int total = 0;
        // Gives 0 when there are no prices or the ticket list is empty.
        if (_memberPrice == null || _memberPrice.getSection() == null || AndroidUtil.isEmpty(
                                                                     _memberPrice.getSection().getListTicket())) {
            return total;
        }

        List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
        for (int i = 0; i < listTicket.size(); i++) {
            total += listTicket.get(i).getSelectNum();
        }
        return total;
    }

    /**
     * Also stores the result in disTicketCount. It needs _memberPrice and every type's favorable
     * flag to be non-null.
     */
    public int getTotalSelectDisTkts() {
        disTicketCount = 0;
        List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
        for (int i = 0; i < listTicket.size(); i++) {
            if (listTicket.get(i).getFavorableFlg().equals("Y")) {
                disTicketCount += listTicket.get(i).getSelectNum();
            }
        }
        return disTicketCount;
    }

    /**
     * Fills in default counts. The first discount type gets as many seats as the limits allow and
     * the first non-discount type with count 0 gets the rest. For example, 3 seats, section
     * discount limit 2 and a type limit of 1 give the discount type 1, then 2 go to the first "N"
     * type.
     */
    public void autoSelectDisTicketEx() {
        if (_memberPrice == null) {
            LOGGER.debug("on autoSelectDisTicket, _memberPrice is null");
            return;
        }
        List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
        if (listTicket == null) {
            LOGGER.debug("on autoSelectDisTicket, listTicket is null");
            return;
        }

        int showNum = selectTicketCount;
        int ticketcount = -1;
        boolean mark = false;
        // Only the section's discount allowance is read here, so it is parsed once before the
        // loop.
        int tempMaxDisTkts = AndroidUtil.stringChangeNum(_memberPrice.getSection().getMaxDisTkts()).intValue();
        for (int i = 0; i < listTicket.size(); ++i) {
            int tempMaxTkts = AndroidUtil.stringChangeNum(listTicket.get(i).getMaxTkts()).intValue();
            String tempFavorableFlg = listTicket.get(i).getFavorableFlg();
            if ("Y".equals(tempFavorableFlg)) {
                if (tempMaxDisTkts == 0) {
                    // With a section discount allowance of 0 every discount type is removed from
                    // the list. Decrementing i makes the loop check the element that moves into
                    // this index.
                    listTicket.remove(i);
                    i -= 1;
                } else {
                    if (!mark) {
                        if (tempMaxTkts != 0) {
                            if (tempMaxTkts <= tempMaxDisTkts) {
                                tempMaxDisTkts = tempMaxTkts;
                            }
                            if (showNum > tempMaxDisTkts) {
                                showNum = tempMaxDisTkts;
                            }
                        } else {
                            if (showNum > tempMaxDisTkts) {
                                showNum = tempMaxDisTkts;
                            }
                        }
                        // ticketcount holds the seats still to assign. It stays -1 when no
                        // discount type got a count.
                        listTicket.get(i).setSelectNum(showNum);
                        ticketcount = selectTicketCount - showNum;
                        // The break ends the loop after the first discount type that receives a
                        // count.
                        break;
                    }
                }
            }
        }

        if (listTicket.size() != 0) {
            for (int i = 0; i < listTicket.size(); ++i) {
                String tempFavorableFlg = listTicket.get(i).getFavorableFlg();
                // If the discount type took every seat, nothing is given to the non-discount
                // types.
                if (ticketcount == 0) {
                    break;
                }
                if ("N".equals(tempFavorableFlg)) {
                    if (listTicket.get(i).getSelectNum() == 0) {
                        if (ticketcount == -1) {
                            // Without a discount pick, the first non-discount type with count 0
                            // takes all the seats.
                            listTicket.get(i).setSelectNum(selectTicketCount);
                            ticketcount = 0;
                        } else {
                            showNum = ticketcount;
                            listTicket.get(i).setSelectNum(showNum);
                            ticketcount -= showNum;
                        }
                    }
                }
            }
        }

        // The counts were changed in place, so the screen only needs to redraw the list.
        _handler.sendEmptyMessage(REFRESH_TICKET_TYPE_LIST);
    }

    /**
     * Builds feeList with one entry per seat and sets feeMoney from the payment method and the
     * config's fee type.
     */
    private void getFeeListStr() {

        feeList = null;
        if (selectTicketCount > 0) {

            // Alipay uses the app-level fee per ticket unless it is configured as "-1". For
            // example, a fee of 2 with 3 tickets gives "2|2|2" and a feeMoney of 6.
            if (_bookingType != null && "ALI".equals(_bookingType.getPaymentMethod())
                && !SessionManager.appConfig.getALIFee().equals("-1")) { //支付宝支付 使用配置的手续费

                feeValue = SessionManager.appConfig.getALIFee();
                feeMoney = AndroidUtil.stringChangeNum(feeValue).floatValue() * selectTicketCount;
                for (int i = 0; i < selectTicketCount; i++) {
                    if (feeList != null) {
                        feeList += "|" + feeValue;
                    } else {
                        feeList = feeValue + "";
                    }
                }
            } else if (_bookingType != null && "VOU".equals(_bookingType.getPaymentMethod())) {
                // Voucher orders get a single "0" entry whatever the ticket count.
                feeList = "0";
                feeMoney = 0;
            } else {
                // feeValue is read from the config again because the Alipay branch may have
                // replaced it.
                feeValue = _config.getTicketFee();

                if (feeType.equals("X")) {//每单手续费

                    float ffee = AndroidUtil.stringChangeNum(feeValue).floatValue();
                    feeMoney = ffee;
                    double ifee = AndroidUtil.stringChangeNum(feeValue).doubleValue();
                    // A per-order fee is split: each ticket but the last gets floor(fee / n)
                    // rounded to 2 places, and the last gets the remainder. A fee of 10 over 3
                    // gives "3.0|3.0|4.0", and a fee of 1.5 over 2 gives "0.0|1.5", since floor
                    // drops fractions.
                    double firstValue = AndroidUtil.doubleRound(Math.floor(ifee / selectTicketCount), 2);
                    double lastValue = AndroidUtil.doubleRound(ffee - firstValue * (selectTicketCount - 1), 2);
                    for (int i = 0; i < selectTicketCount - 1; i++) {
                        if (feeList != null) {
                            feeList += firstValue + "|";
                        } else {
                            feeList = firstValue + "|";
                        }
                    }
                    if (feeList != null) {
                        feeList += lastValue;
                    } else {
                        feeList = lastValue + "";
                    }
                } else if (feeType.equals("T")) {//每张手续费

                    feeMoney = AndroidUtil.stringChangeNum(feeValue).floatValue() * selectTicketCount;
                    for (int i = 0; i < selectTicketCount; i++) {
                        if (feeList != null) {
                            feeList += "|" + feeValue;
                        } else {
                            feeList = feeValue + "";
                        }
                    }
                } else {//无手续费

                    for (int i = 0; i < selectTicketCount; i++) {
                        if (feeList != null) {
                            feeList += "|" + "0";
                        } else {
                            feeList = "0";
                        }
                    }
                }

            }

            LOGGER.debug("手续费字符串:{}", feeList);
        } else {
            // With no seats, feeList stays null and only a toast is shown.
            AndroidUtil.showToast(_context, "选座数量不能少于1");
        }
    }

    /**
     * Sums price times selected count into ticketMoney, and consume times times selected count
     * into ticketCount. For example, 2 tickets at 35 and 1 at 20 give 90, and with 1 use each the
     * count is 3.
     */
    private void getTicketMoney() {
        ticketMoney = 0;
        ticketCount = 0;
        if(_memberPrice!=null){
            List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
            for (int i = 0; i < listTicket.size(); i++) {
                Number tempTicketPrice = AndroidUtil.stringChangeNum(listTicket.get(i).getPrice());
                Number tempTicketCount = AndroidUtil.stringChangeNum(listTicket.get(i).getConsumeTimes());
                Number tempTicketNum = listTicket.get(i).getSelectNum();
                ticketMoney += tempTicketPrice.floatValue() * tempTicketNum.intValue();
                ticketCount += tempTicketCount.intValue() * tempTicketNum.intValue();

            }
            Log.d("mydebug","zonggongthis.ticketCount"+ticketCount);
        }else{
            ticketMoney = 0;
        }

    }

	/**
	 * Lists each type with a count above 0 as name, count and 张, joined by ';'. With nothing
	 * selected it stays null.
	 */
	private void handleShowTicket() {
		ticketBuyList = null;
		List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
        for (int i = 0; i < listTicket.size(); ++i) {
            if (listTicket.get(i).getSelectNum() > 0) {
                if (ticketBuyList != null) {
                    ticketBuyList += ";" + listTicket.get(i).getName() + listTicket.get(i).getSelectNum() + "张";
                } else {
                    ticketBuyList = listTicket.get(i).getName() + listTicket.get(i).getSelectNum() + "张";
                }
            }
        }
	}

    /**
     * Writes one entry per ticket, not per type. For example, 2 of A at 35 and 1 of B at 20 give
     * types "A|A|B" and prices "35|35|20".
     */
    private void handleOrderPrice() {

        priceList = null;
        ticketTypeList = null;
        List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
        for (int i = 0; i < listTicket.size(); i++) {
            int selectNum = listTicket.get(i).getSelectNum();
            for (int j = 0; j < selectNum; j++) {
                Ticket tempTicket = listTicket.get(i);
                if (ticketTypeList != null) {
                    ticketTypeList += "|" + tempTicket.getName();
                } else {
                    ticketTypeList = tempTicket.getName();
                }

                if (priceList != null) {
                    priceList += "|" + tempTicket.getPrice();
                } else {
                    priceList = tempTicket.getPrice();
                }
            }
        }

        LOGGER.debug("票类字符串:{}", ticketTypeList);
        LOGGER.debug("价格字符串:{}", priceList);
    }

    /**
     * Stops at the first selected type flagged "N" for count-card payment. It is false when no
     * prices are loaded.
     */
    private boolean isContainNotCountTicket() {
        boolean retB = false;
        
        if(_memberPrice!=null){
        	List<Ticket> listTicket = _memberPrice.getSection().getListTicket();
            for (int i = 0; i < listTicket.size(); i++) {
                int selectNum = listTicket.get(i).getSelectNum();
                if ((selectNum > 0) && "N".equals(listTicket.get(i).getIsAllowPayCountCard())) {
                    return true;
                }
            }
        }
        return retB;
    }

    public void updateTotalMoney() {
        // Ticket money is worked out before the fee string, and both before the total. The screen
        // gets "total,fee" as one comma-joined formatted string.
        getTicketMoney();
        getFeeListStr();
        _totalMoney = ticketMoney + feeMoney;

        String totalMoney = AndroidUtil.formateFloatData(_totalMoney);
        String fee = AndroidUtil.formateFloatData(feeMoney);
        totalMoney += "," + fee;
        _handler.sendMessage(MessageFactory.getInstance().create(SHOW_TOTAL_MONEY, totalMoney));
    }

    /**
     * Re-applies the card state after a payment or card change, then reloads prices, which may
     * come from the cache. For card payment with a selected card, the order's number and the label
     * are refreshed. Otherwise the order's card number is cleared, so prices load without a card.
     */
    public void updateBuyMethod(HashMap<String, MemberPrice> qryPriceMap) {
    	if(_cardRelation != null && _bookingType!=null && "MBC".equals(_bookingType.getPaymentMethod())){
    		setCardRelation(_cardRelation);
    		mbcCardNum = "尾号为" + AndroidUtil.stringTruncation(_orderObject.getCardFacadeCd(), 4);
            _handler.sendMessage(MessageFactory.getInstance().create(GETMBCNUM, mbcCardNum));
        }else{
        	setCardNumber("");
        	mbcCardNum = _orderObject.getCardFacadeCd();
        }
    	
        loadTicketType(qryPriceMap);
    }

    public boolean checkCard() {
        return (_cardRelation != null);
    }

    /**
     * Shows the card password dialog. Confirm dismisses it and loads the card detail. The close
     * button and the back key dismiss it and send CAN_CLICK, and touches outside are ignored, so
     * each way out either continues or re-enables the screen.
     */
    public void popupInputDialog() {
        final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
        dialog.setContentView(R.layout.input_memcard_password_layout_ex);

        dialog.findViewById(R.id.header_layout);
        Button left = (Button) dialog.findViewById(R.id.headerBack);
        TextView title = (TextView) dialog.findViewById(R.id.headerName);

        TextView cardNum = (TextView) dialog.findViewById(R.id.impl_card_number);
        TextView cinemaName = (TextView) dialog.findViewById(R.id.impl_cinema_name);
        cinemaName.setText(_cinema.getName());
        Button right = (Button) dialog.findViewById(R.id.headerRight);
        Button ensure = (Button) dialog.findViewById(R.id.impl_ensure);
        final EditText passwordET = (EditText) dialog.findViewById(R.id.impl_password);


        // Shows the card number stored on the order, which setCardRelation copied from the
        // selected card.
        cardNum.setText(getCardNumber());
        left.setVisibility(View.GONE);
        title.setText("会员卡密码");
        right.setBackgroundResource(R.drawable.btn_dialog_close_selector);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                _handler.sendEmptyMessage(CAN_CLICK);
            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadMemberCardDetail();
            }
        });

        passwordET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit stores the trimmed text at once, so confirm needs no read of the
                // field.
                setCardPassword(s.toString().trim());
            }
        });
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent arg2) {
				boolean z;
				// Only the back key is consumed, and other keys keep their normal handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					_handler.sendEmptyMessage(CAN_CLICK);
					z = true;
				}else{
					z= false;
				}
				return z;
			}
        	
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();
    }

    /**
     * Shows the card balance against the amount due, in one of three modes. Upgrade policy "5"
     * converts both amounts with computeForGrade. A count card shows available uses against
     * ticketCount. Otherwise both are shown as money with a ￥ sign. The comparison below uses the
     * unconverted values.
     */
    public void popupInfoConfirm(MemberCardInfo info) {
        final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
        dialog.setContentView(R.layout.card_info_confirm_layout);

        dialog.findViewById(R.id.header_layout);
        Button left = (Button) dialog.findViewById(R.id.headerBack);
        TextView title = (TextView) dialog.findViewById(R.id.headerName);
        Button right = (Button) dialog.findViewById(R.id.headerRight);

        TextView cardNum = (TextView) dialog.findViewById(R.id.cicl_card_number);
        TextView cardBalance = (TextView) dialog.findViewById(R.id.cicl_card_balance);
        TextView totalMoney = (TextView) dialog.findViewById(R.id.cicl_total_money);
        TextView moneyNotEnough = (TextView) dialog.findViewById(R.id.cicl_money_notenough);
        Button ensure = (Button) dialog.findViewById(R.id.cicl_ensure);
        Button recharge = (Button) dialog.findViewById(R.id.cicl_recharge);

        String balance = AndroidUtil.formatMoney(info.getBalance());
        String totalMoneyText = AndroidUtil.formatMoney(getTotalMoney() + "");
        String cbnString = "";
        String totalMoneyString = "";

        if("5".equals(info.getUpgradePolicyCd())){
            balance = AndroidUtil.computeForGrade(info.getBalance(), info, false);
            totalMoneyText = AndroidUtil.computeForGrade(getTotalMoney() + "", info, true);
            cbnString = info.getBalance();
            totalMoneyString = getTotalMoney() + "";

        } else if ("Y".equals(info.getIsCountPayCard())) {
            balance = info.getAvailyableTime() + "次";
            totalMoneyText = getTotalCount() + "次";
            cbnString = info.getAvailyableTime();
            totalMoneyString = getTotalCount() + "";

        } else {
            cbnString = info.getBalance();
            totalMoneyString = getTotalMoney() + "";
            balance = "￥" + balance;
            totalMoneyText = "￥" + totalMoneyText;
        }

        cardNum.setText(info.getCardFacadeCd());
        cardBalance.setText(balance);
        totalMoney.setText(totalMoneyText);
        try {
            float cardBalanceNum = Float.parseFloat(cbnString);
            float totalMoneyNum = Float.parseFloat(totalMoneyString);

            // The balance must be strictly greater than the amount due. A balance of 50 against a
            // total of 50 still shows the recharge button when the config allows recharge.
            if (cardBalanceNum > totalMoneyNum) {
                recharge.setVisibility(View.GONE);
                moneyNotEnough.setVisibility(View.GONE);
            } else {
                if (_config.getBalancePermission() != null && _config.getBalancePermission().equals("Y")) {
                    recharge.setVisibility(View.VISIBLE);
                    moneyNotEnough.setVisibility(View.VISIBLE);
                } else {
                    recharge.setVisibility(View.GONE);
                    moneyNotEnough.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {

        }
        left.setVisibility(View.GONE);
        title.setText("信息确认");
        right.setBackgroundResource(R.drawable.btn_dialog_close_selector);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                _handler.sendEmptyMessage(CAN_CLICK);
            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm places the order at once, and the dialog is already gone when placeOrder
                // runs.
                placeOrder();
            }
        });

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Permission is checked again at tap time. The recharge screen gets the card, its
                // details and the shared cinema config, and returns under the RECHARGE_SUCCESS
                // request code.
                if (_config.getBalancePermission() != null && _config.getBalancePermission().equals("Y")) {
                    Intent intent = new Intent();
                    intent.setClass(_context, MemberCardRechargeActivity.class);
                    intent.putExtra("CardRelation", _cardRelation);
                    intent.putExtra("MemberCardInfo", _memberCardInfo);
                    intent.putExtra("CinemaConfig", Global.sharedGlobal(_context).getCinemaConfig());
                    intent.putExtra("RechargeForPay", "payForbuy");
                    _context.startActivityForResult(intent, RECHARGE_SUCCESS);
                } else {
                    AndroidUtil.showToast(_context, "影院不支持手机充值会员卡");
                }
            }
        });
        
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent arg2) {
				boolean z;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					_handler.sendEmptyMessage(CAN_CLICK);
					z = true;
				}else{
					z= false;
				}
				return z;
			}
        	
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.show();
    }

    /**
     * For example, 3 seats with only 2 tickets chosen shows the dialog and returns false.
     */
    public boolean check() {
        if (selectTicketCount != getTotalSelectTickets()) {
            AndroidUtil.showNormalDialog(_context, "请你正确选择电影票数量！", "确定", "", null);
            return false;
        }
        return true;
    }

    public void placeOrder() {

        // The order strings are built before the booking type is checked, so this runs even when
        // the method then returns.
        setOrderObject();
        OrderHelperAbstract.OrderType orderType = null;
        if (_bookingType == null) {

            AndroidUtil.showToast(_context, "请选择支付方式！");
            return;
        } else {
            // A booking method other than buy or book leaves orderType null for the helper.
            if ("购票".equals(_bookingType.getBookingMethod())) {
                orderType = OrderHelperAbstract.OrderType.BUY;
            } else if ("订票".equals(_bookingType.getBookingMethod())) {
                orderType = OrderHelperAbstract.OrderType.BOOKING;
            }

            // Card, voucher and cash share one callback shape: a loading code first, then on
            // failure END_PAY_ERROR_LOADING and a retry dialog, and on completion END_PAY_LOADING
            // and resultDeal.
            if ("MBC".equals(_bookingType.getPaymentMethod())) {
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
            } else if ("ALI".equals(_bookingType.getPaymentMethod())) {

                // A new Alipay helper is built for each attempt with the handler and the total as
                // text. It gets no callback here.
                helper =
                    new AliOrderHelper(_context, _handler);
                helper.setCinema(_cinema);
                helper.setOperationType(PaymentServiceWebservice.OperationType.FIX_CASH_ORDER);
                helper.setOrderType(orderType);
                helper.setOrderObject(_orderObject);
                helper.setTotalMoney(_totalMoney + "");
                helper.placeOrder(null);
            } else if ("VOU".equals(_bookingType.getPaymentMethod())) {

                VoucherOrderHelper.getInstance(_context).setOrderType(orderType);
                VoucherOrderHelper.getInstance(_context).setOrderObject(_orderObject);
                VoucherOrderHelper.getInstance(_context).setPhoneNumber(_phoneNumber);
                VoucherOrderHelper.getInstance(_context).placeOrder(new ServiceCallback() {
                        @Override
                        public void onPrevious() {
                            _handler.sendEmptyMessage(SHOW_VOU_PAY_LOADING);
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
            } else if ("CASH".equals(_bookingType.getPaymentMethod())) {

                // Cash needs a phone number. Without one, the screen is asked for it and no order
                // is sent.
                if (AndroidUtil.isEmpty(_phoneNumber)) {
                    _handler.sendEmptyMessage(NO_PHONENUM);
                    return;
                }

                CashOrderHelper.getInstance(_context).setOrderType(orderType);
                CashOrderHelper.getInstance(_context).setOrderObject(_orderObject);
                CashOrderHelper.getInstance(_context).setPhoneNumber(_phoneNumber);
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
            }
        }
    }

    private void placeOrderException() {
        AndroidUtil.showNormalDialog(_context, "网络异常,是否重试?", "重试", "取消",
            new NormalDialogCallback() {

                @Override
                public void Positive() {
                    // Retry runs the whole of placeOrder again, including rebuilding the order
                    // strings.
                    placeOrder();
                }

                @Override
                public void Negative() {

                }
            });
    }

    /**
     * Returns true only for a non-null result coded "0". A null result or another code shows a
     * toast and a retry dialog and returns false. A non-null object is assumed to be an
     * OrderResult.
     */
    private boolean resultDeal(Object o) {
        String msg = "";
        if (o == null) {
            msg = "未知异常";
            AndroidUtil.showToast(_context, msg);
        } else if (!"0".equals(((OrderResult) o).getResult())) {
            msg = AppMessage.getAppMessage(((OrderResult) o).getResult(),((OrderResult) o).getMessage());
            AndroidUtil.showToast(_context, msg);
        }

        if(!AndroidUtil.isEmpty(msg)){
        	AndroidUtil.showNormalDialog(_context, msg + ",是否重试?", "重试", "取消",
                    new NormalDialogCallback() {

                        @Override
                        public void Positive() {
                        	placeOrder();
                        }

                        @Override
                        public void Negative() {
                        }
                    });
            return false;
        }else {
            return true;
        }
    }

    // if success , the order had been place completed , go to the result page
    public void actionSuccessResult(OrderResult orderResult)
    {          
    	AndroidUtil.showToast(_context, "下单成功");
    	// The shared countdown is cancelled before leaving, so it does not run after the order is
    	// placed.
    	MyCountDownTimer.globalTimer.cancel();
        //save ticket
        saveTicket(orderResult);

        Intent intent = new Intent();
        intent.putExtra("orderObject", _orderObject);
        intent.putExtra("orderShow", _orderShow);
        intent.putExtra("bookingType", _bookingType);
        intent.putExtra("config", _config);
        intent.putExtra("orderResult", orderResult);
        intent.putExtra("phoneNumber", _phoneNumber);
        intent.putExtra("memberCardInfo", _memberCardInfo);
        intent.putExtra("ticketCount", ticketCount +"");
        intent.setClass(_context, AccomplishPayActivityEx.class);
        _context.startActivity(intent);
        // Finishing the Activity removes the payment screen, so back does not return to it.
        _context.finish();
    }

    // 支付宝支付成功
    public void actionSuccessResultForAli() {
        AndroidUtil.showToast(_context, "支付成功");
        MyCountDownTimer.globalTimer.cancel();

        Intent intent = new Intent();
        intent.putExtra("PaymentId", helper.getPaymentId());
        intent.putExtra("orderObject", _orderObject);
        intent.putExtra("orderShow", _orderShow);
        intent.putExtra("bookingType", _bookingType);
        intent.putExtra("config", _config);
        intent.putExtra("phoneNumber", _phoneNumber);
        intent.setClass(_context, AccomplishPayActivityEx.class);
        _context.startActivity(intent);
        _context.finish();
    }

    private void saveTicket(OrderResult resultObject) {
        // Stores the result together with the order and its summary through AndroidUtil.
        AndroidUtil.saveTicket(_context, resultObject, _orderObject, _orderShow);
    }
}
