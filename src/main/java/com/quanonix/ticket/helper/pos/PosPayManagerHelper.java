/*
 * Runs the point-of-sale goods checkout for a cinema. It picks a payment method from the cinema
 * config, loads the user's member cards, prices the selected goods with or without a card
 * discount, and submits the order by member card or ALI payment. The host Activity builds it with
 * a Handler, calls setDatas before start, and gets progress and results back as the integer
 * message codes declared below. Prices come from the Good entries in _buygoods, and these methods
 * rewrite their discount fields in place. Member-card calls go through the shared
 * MemberCardPosOrderHelper instance, which must get the goods lists before actionSubmitForMemPay.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.activity.MemberCardRechargeActivity;
import com.quanonix.ticket.activity.PosSuccessActivityEx;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.common.Global;
import com.quanonix.ticket.helper.order.AliOrderHelper;
import com.quanonix.ticket.helper.order.MemberCardOrderHelper;
import com.quanonix.ticket.helper.pay.APaymentHelper;
import com.quanonix.ticket.helper.pay.CreateOrderadapter;
import com.quanonix.ticket.helper.pay.Director;
import com.quanonix.ticket.interfacer.ShowErrorMessage;
import com.quanonix.ticket.listener.NormalDialogCallback;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.BookingType;
import com.quanonix.ticket.model.CardRelation;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.Good;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.PayMessage;
import com.quanonix.ticket.model.Payment;
import com.quanonix.ticket.model.Payments;
import com.quanonix.ticket.model.PosPayMessage;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.PosService;
import com.quanonix.ticket.ume.R;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;
import com.quanonix.ticket.util.BitmapFillet;
import com.quanonix.ticket.util.MessageFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosPayManagerHelper {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(PosPayManagerHelper.class.getSimpleName());

	/**
	 * Codes posted to the host Handler, which tells them apart only by value, so every code must
	 * stay distinct from the others.
	 */
	public static final int SHOW_LOADING = 0;
	public static final int END_LOADING = 1;
	public static final int SHOW_BUY_METHOD = 2;
	public static final int INIT_MEMBER_VIEW = 3;
	public static final int SHOW_MEMBER_CARD_IFNO = 4;
	public static final int UPDATE_TOTAL = 6;
	public static final int LOADING_MEMBERLIST_FAIL = 7;
	public static final int LOADING_PAY_FAIL = 8;
	public static final int GETMBCNUM = 110;
	public static final int SHOW_MBC_LOADING = 105;
	public static final int NO_PHONENUM = 109;
	public static final int LOAD_POS_MBC_PRICE = 112;
	public static final int END_POS_LOADING = 113;
	public static final int QRYPOSPRICEMAP = 115;
	public static final int SHOW_POS_TOTAL_MONEY = 116;
	/**
	 * Also passed as the request code to startActivityForResult for the recharge screen, so the
	 * recharge result comes back to the Activity with this value.
	 */
	public static final int RECHARGE_SUCCESS = 117;
	public static final int SHOW_MBC_PAY_LOADING = 118;
	public static final int SHOW_MBC_DETAIL_LOADING = 119;
	public static final int END_PAY_LOADING = 120;
	public static final int END_PAY_ERROR_LOADING = 121;
	public static final int CAN_CLICK = 122;
	public static final int SHOW_CASH_PAY_LOADING = 123;
	public static final int SHOW_LOAD_MBC_DETAIL_LOADING = 142;
	public static final int GET_MEMBERINFO_SUCCESS = 144;

	/**
	 * Replaced by the second popupInfoConfirm overload, so later dialogs, toasts and the success
	 * screen use whichever Activity was passed there last.
	 */
	private Activity _context;
	private Handler _handler;
	private UserCards _userCards;
	private CardRelation _cardRelation = null;
	private Cinema _cinema;
	/**
	 * Card details fetched without a password by loadMemberInfoWithOutPass; used for grade-based
	 * price display and handed to the recharge screen.
	 */
	private MemberCardInfo _memberCardInfo = null;
	/**
	 * Card label sent with GETMBCNUM; empty when the selected method is not MBC.
	 */
	private String showBuyMethod = "";
	/**
	 * Drives start, pricing and placeOrder(ShowErrorMessage); chosen by getAllBuyMethod unless a
	 * caller set it first.
	 */
	private BookingType selectPayMethod;
	/**
	 * Card details from the password-checked loadMemberCardDetail; this one goes to the success
	 * screen.
	 */
	private MemberCardInfo memberCardInfo = null;
	/**
	 * Chosen by initBuyMethod and read only by the no-argument placeOrder, separate from
	 * selectPayMethod.
	 */
	private BookingType PosTypes;
	private OrderObject _orderObject;

	private boolean isMBC = false;
	private Goods _buygoods;
	/**
	 * Goods lists shared by every formatter below; each formatter overwrites them, so the one that
	 * runs last decides what gets submitted.
	 */
	private String goodsIdList = null;
	private String goodsCountList = null;
	private String goodsPriceList = null;
	private String goodsCreditList;
	private String goodsAmountList;
	/**
	 * Last total from posTotal, read by the confirm dialog and getPosTotal.
	 */
	private float postotal = 0;
	private String phoneNumber;
	/**
	 * Plain-text total from computeOriginalTotal, sent as the ALI payment amount.
	 */
	private String totalDiscount;
	private AliOrderHelper helper;
	private APaymentHelper paymentHelper;
	private Director payDirector;
	private CinemaConfig _config;
	private AliPosOrderHelper aliPoshelper;
	private List<BookingType> buyPrivilegeList;
	private List<BookingType> buyNormalList;

	public PosPayManagerHelper(Activity argActivity, Handler argHandler) {
		_context = argActivity;
		_handler = argHandler;
	}

	/**
	 * Must run before start, because start, pricing and ordering all read these fields; it also
	 * builds a fresh Director for ALI payments.
	 */
	public void setDatas(Cinema cinema, Goods buyGoods, CinemaConfig config) {
		_cinema = cinema;
		_buygoods = buyGoods;
		_config = config;
		initDirector();
	}

	private void initDirector() {
		payDirector = new Director();
	}

	/**
	 * Order matters: the shared helper gets cinema and goods first, getAllBuyMethod then fixes
	 * selectPayMethod, and computeOriginalTotal(false) clears discount prices and sets
	 * totalDiscount before any card pricing. With MBC, pricing waits for the card list to load;
	 * any other method is priced at once from sell prices.
	 */
	public void start(final HashMap<String, Goods> qryPosPriceMap) {
		MemberCardPosOrderHelper.getInstance(_context).setCinemaObject(_cinema);
		MemberCardPosOrderHelper.getInstance(_context).setBuyGoods(_buygoods);
		getToken();
		getAllBuyMethod();
		computeOriginalTotal(false, null);
		if (!AndroidUtil.isEmpty(selectPayMethod)) {
			if ("MBC".equals(selectPayMethod.getPaymentMethod())) {
				loadMemberCardList(false, false, qryPosPriceMap);
			} else {
				_memberCardInfo = null;
				_handler.sendEmptyMessage(SHOW_BUY_METHOD);
				loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap);
			}
		}else{
			_memberCardInfo = null;
			_handler.sendEmptyMessage(SHOW_BUY_METHOD);
		}
	}

	/**
	 * These setters only affect an order object made by getOrderObject; before payInAli has run
	 * they do nothing, and each payInAli call replaces the object.
	 */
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

	public String getCreateOrderNo() {
		return _orderObject != null ? _orderObject.getCreateOrderNo() : null;
	}

	public String getCreateTradeNo() {
		return _orderObject != null ? _orderObject.getCreateTradeNo() : null;
	}

	/**
	 * Clears the session card data before loading, so a failed load never leaves the previous
	 * user's cards in the session. loadBackGround set to true turns off both the retry dialogs and
	 * refreshBuyType, so a background refresh only updates _userCards and the session.
	 */
	public void loadMemberCardList(final Boolean applyOrBindBack,
			final Boolean loadBackGround,
			final HashMap<String, Goods> qryPosPriceMap) {
		SessionManager.setCardUser(null);
		SessionManager.setUsercards(null);
		MemberCardPosOrderHelper.getInstance(_context).loadMemberCardList(
				loadBackGround, new ServiceCallback() {

					@Override
					public void onPrevious() {
						_handler.sendEmptyMessage(SHOW_MBC_LOADING);

					}

					@Override
					public void onCancelled(Exception e) {
						_handler.sendEmptyMessage(END_LOADING);
						if (!loadBackGround) {
							AndroidUtil.showNormalDialog(_context,
									"网络异常,是否重试?", "重试", "取消",
									new NormalDialogCallback() {

										@Override
										public void Positive() {
											// A retry keeps the same background flag and price
											// cache.
											loadMemberCardList(true,
													loadBackGround,
													qryPosPriceMap);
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
						// Result code "0" means success; session cards are kept only when a
						// logged-in user exists, and a copy of the list is stored, not _userCards
						// itself.
						if (_userCards != null
								&& "0".equals(_userCards.getResult())) {
							if (_userCards.getCardList() != null
									&& !_userCards.getCardList().isEmpty()) {
								if (SessionManager.getLoginUser() == null) {
									SessionManager.setCardUser(null);
									SessionManager.setUsercards(null);
								} else {
									SessionManager
											.setCardUser(SessionManager
													.getLoginUser()
													.getUserName());
									SessionManager
											.setUsercards(getUsercards(_userCards));
								}
							}
							if (!loadBackGround) {
								refreshBuyType(qryPosPriceMap);
							}
						} else {
							String message = "";
							if (_userCards != null)
								message = AppMessage.getAppMessage(
										_userCards.getResult(),
										_userCards.getMessage())
										+ ",";
							// Code "51650" with a logged-in user is treated as "no cards": the
							// session gets an empty card list carrying that code, and
							// refreshBuyType then shows the no-card label.
							if (_userCards != null
									&& "51650".equals(_userCards.getResult())) {
								if (SessionManager.getLoginUser() == null) {

								} else {
									SessionManager
											.setCardUser(SessionManager
													.getLoginUser()
													.getUserName());
									UserCards u = new UserCards();
									u.setResult("51650");
									u.setCardList(new ArrayList<CardRelation>());

									SessionManager.setUsercards(u);
									if (!loadBackGround) {
										refreshBuyType(qryPosPriceMap);
									}
								}

							} else {
								if (!loadBackGround) {
									AndroidUtil.showNormalDialog(_context,
											message + "是否重试?", "重试", "取消",
											new NormalDialogCallback() {
												@Override
												public void Positive() {
													loadMemberCardList(true,
															loadBackGround,
															qryPosPriceMap);
												}

												@Override
												public void Negative() {
												}
											});
								}
							}

						}
					}
				});
	}

	/**
	 * Does nothing for a null card. _memberCardInfo is cleared when the call starts and stays null
	 * unless the result code is "0", so a failed or cancelled lookup never leaves details from
	 * another card.
	 */
	public void loadMemberInfoWithOutPass(final CardRelation selectCard,
			final boolean showLoading) {
		if (selectCard != null) {
			MemberCardOrderHelper
					.getInstance(_context)
					.setCinema(_cinema);
			MemberCardOrderHelper
					.getInstance(_context)
					.qrySearchMemberCardInfo(
							selectCard.getCardFacadeCd(),
							new ServiceCallback() {
								@Override
								public void onPrevious() {
									if (showLoading) {
										_handler.sendEmptyMessage(SHOW_LOAD_MBC_DETAIL_LOADING);
									}
									_memberCardInfo = null;
								}

								@Override
								public void onComplete(Object o) {
									if (showLoading) {
										_handler.sendEmptyMessage(END_LOADING);
									}
									_memberCardInfo = (MemberCardInfo) o;
									if (_memberCardInfo != null
											&& "0".equals(_memberCardInfo
													.getResult())) {
										if (_handler != null)
											_handler.sendEmptyMessage(GET_MEMBERINFO_SUCCESS);
									} else {
										_memberCardInfo = null;
									}
								}

								@Override
								public void onCancelled(Exception e) {
									if (showLoading) {
										_handler.sendEmptyMessage(END_LOADING);
									}
									_memberCardInfo = null;
								}
							});
		}
	}

	/**
	 * Makes the first card in the list the default, shows its label, fetches its details without a
	 * password and prices the goods for it. An empty list clears the selection, so checkCard then
	 * returns false.
	 */
	private void refreshBuyType(final HashMap<String, Goods> qryPosPriceMap) {

		if (_userCards.getCardList() != null
				&& !_userCards.getCardList().isEmpty()) {
			setCardRelation(_userCards.getCardList().get(0));
			showBuyMethod = "尾号为"
					+ AndroidUtil.stringTruncation(
							_cardRelation.getCardFacadeCd(), 4);
			loadMemberInfoWithOutPass(_cardRelation, false);
			loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap);

		} else {
			setCardRelation(null);
			showBuyMethod = "暂无会员卡";
		}
		_handler.sendMessage(MessageFactory.getInstance()
				.create(GETMBCNUM, showBuyMethod));

	}

	/**
	 * Runs only when config exists and no method is chosen yet. Each MBC entry goes to the
	 * privilege list and becomes the selection, so with several MBC entries the last one wins.
	 * WEIXINPAY and ALI go to the normal list. Without any MBC entry the first BoPos entry is
	 * chosen, which requires that list to be non-empty.
	 */
	private void getAllBuyMethod() {
		if (_config == null) {
			AndroidUtil.showToast(_context, "影院配置加载失败，请返回重试!");

		} else if (AndroidUtil.isEmpty(selectPayMethod)) {
			buyPrivilegeList = new ArrayList<BookingType>();
			buyNormalList = new ArrayList<BookingType>();
			if (!AndroidUtil.isEmpty(_config.getPosTypeList())) {
				for (int i = 0; i < _config.getPosTypeList().size(); i++) {
					BookingType bt = _config.getPosTypeList().get(i);
					if ("MBC".equals(bt.getPaymentMethod())) {
						buyPrivilegeList.add(bt);
						selectPayMethod = bt;
					} else if ("WEIXINPAY".equals(bt.getPaymentMethod())
							|| "ALI".equals(bt.getPaymentMethod())) {
						buyNormalList.add(bt);
					}
				}
				if (AndroidUtil.isEmpty(selectPayMethod)) {
					selectPayMethod = _config.getBoPosList().get(0);
				}
			} else {
				AndroidUtil.showToast(_context, "暂不支持购买!");
				selectPayMethod = null;
			}
		}
	}

	/**
	 * Asks for a member-pay token only when the shared helper has none. The callbacks are empty,
	 * so this call posts no loading or error messages to the handler.
	 */
	public void getToken() {
		if (MemberCardPosOrderHelper.getInstance(_context).getTokenObject() == null) {

			MemberCardPosOrderHelper.getInstance(_context).Mempay(
					new ServiceCallback() {
						@Override
						public void onPrevious() {
						}

						@Override
						public void onComplete(Object o) {
						}

						@Override
						public void onCancelled(Exception e) {
						}
					});
		}
	}

	/**
	 * Requires a selected card whose password was set through setCardPassword; the password goes
	 * into the shared helper before the detail request.
	 */
	public void loadMemberCardDetail() {
		MemberCardPosOrderHelper.getInstance(_context).setPassword(
				_cardRelation.getCardPass());
		MemberCardPosOrderHelper.getInstance(_context).loadMemberCardDetail(
				_cardRelation.getCardFacadeCd(), _cardRelation.getCardPass(),
				new ServiceCallback() {
					@Override
					public void onPrevious() {
						_handler.sendEmptyMessage(SHOW_LOADING);
					}

					// A cancelled detail load ends the loading state from onPrevious and
					// re-enables the pay action.
					@Override
					public void onCancelled(Exception e) {
						_handler.sendEmptyMessage(END_LOADING);
						_handler.sendEmptyMessage(CAN_CLICK);
						AndroidUtil.showToast(_context, "获取会员卡详情失败");
					}

					@Override
					public void onComplete(Object o) {
						_handler.sendEmptyMessage(END_LOADING);
						memberCardInfo = (MemberCardInfo) o;
						// On success the details are stored in the shared helper, and
						// SHOW_MEMBER_CARD_IFNO carries them to the host, which can then open
						// popupInfoConfirm.
						if (memberCardInfo != null
								&& "0".equals(memberCardInfo.getResult())) {
							MemberCardPosOrderHelper
									.getInstance(_context).setMemberCard(
											memberCardInfo);
							_handler.sendMessage(MessageFactory.getInstance()
									.create(SHOW_MEMBER_CARD_IFNO, o));
						} else {
							// Any failure re-enables the pay action so the user can try again.
							_handler.sendEmptyMessage(CAN_CLICK);
							if (memberCardInfo != null) {
								AndroidUtil.showToast(_context, AppMessage
										.getAppMessage(memberCardInfo
												.getResult()));
							} else {
								AndroidUtil.showToast(_context, "获取会员卡详情失败");
							}
						}
					}
				});

	}

	/**
	 * Re-shows the label and fetches details only when a card is selected and the method is MBC.
	 * Prices are always recomputed, from the cache or the server for MBC, or from sell prices for
	 * other methods.
	 */
	public void updateBuyMethod(final HashMap<String, Goods> qryPosPriceMap) {

		if (_cardRelation != null && selectPayMethod != null
				&& "MBC".equals(selectPayMethod.getPaymentMethod())) {
			setCardRelation(_cardRelation);
			showBuyMethod = "尾号为"
					+ AndroidUtil.stringTruncation(
							_cardRelation.getCardFacadeCd(), 4);
			loadMemberInfoWithOutPass(_cardRelation, false);
			_handler.sendMessage(MessageFactory.getInstance()
					.create(GETMBCNUM, showBuyMethod));
		} else {
			showBuyMethod = "";
		}
		loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap);

	}

	/**
	 * Copies into a new list, so later edits to the session list's order or size don't change
	 * _userCards; the CardRelation objects themselves are shared.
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
	 * When the app config marks member cards as valid for all cinemas ("Y"), the input is returned
	 * unchanged. Otherwise it keeps only cards whose cinema link id equals the current cinema's.
	 * Requires _cinema and its link id to be non-null.
	 */
	private UserCards FilterCinemaCards(UserCards argUserCards) {
		if (SessionManager.appConfig != null
				&& "Y".equals(SessionManager.appConfig.getMBCAllInOne())) {
			return argUserCards;
		} else {
			UserCards userCards = new UserCards();
			userCards.setResult(argUserCards.getResult());
			List<CardRelation> cards = new ArrayList<CardRelation>();
			for (int i = 0; i < argUserCards.getCardList().size(); i++) {
				if (_cinema.getLinkId().equals(
						argUserCards.getCardList().get(i).getCinemaLinkId())) {
					cards.add(argUserCards.getCardList().get(i));
				}
			}
			userCards.setCardList(cards);
			return userCards;
		}
	}

	/**
	 * Nothing happens when the Activity is finishing or no goods are set. Discounted results are
	 * cached in qryPosPriceMap under "cardnum=" plus the card code. A cache hit reprices without a
	 * request, so switching back to a card already priced is instant. The caller owns the map and
	 * gets it back with QRYPOSPRICEMAP.
	 */
	private void loadPosGoodsDiscountWithCardFacadeCd(
			final HashMap<String, Goods> qryPosPriceMap) {
		if (_context != null && !_context.isFinishing() && _buygoods != null) {
			if (_cardRelation != null && !AndroidUtil.isEmpty(selectPayMethod)
					&& "MBC".equals(selectPayMethod.getPaymentMethod())) {
				if (!qryPosPriceMap.containsKey("cardnum="
						+ _cardRelation.getCardFacadeCd())) {
					new AsyncTaskEx<Void, Void, Goods>(_context, false) {

						@Override
						protected Goods doInBackground(Void... params)
								throws Exception {
							// Runs on the background thread and writes the shared goodsIdList,
							// which the request reads right after.
							formateGoodsIds();
							Goods resultObject = PosService
									.qryPosGoodsDiscountWithCardFacadeCd(
											_cinema.getId(),
											_cinema.getLinkId(), goodsIdList,
											_cardRelation.getCardFacadeCd());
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
							// Uses the exception message when there is one, so the user sees the
							// server or network reason before retrying.
							if (!AndroidUtil.isEmpty(e.getMessage())) {
								message = e.getMessage() + ",是否重试?";
							}
							_handler.sendEmptyMessage(END_POS_LOADING);
							AndroidUtil.showNormalDialog(_context, message,
									"重试", "取消", new NormalDialogCallback() {
										@Override
										public void Positive() {
											loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap);
										}

										@Override
										public void Negative() {

										}
									});
						}

						@Override
						protected void onPostExecute(Goods resultObject) {
							// A null result or a result code other than "0" is a failure. If the
							// Activity has finished by then, the dialog is skipped, since it would
							// need a live window.
							if (AndroidUtil.isEmpty(resultObject)
									|| !resultObject.getResult().equals("0")) {
								if (_context == null
										|| _context.isFinishing()) {
									return;
								}
								String message = "";
								if (resultObject != null) {
									message = AppMessage.getAppMessage(
											resultObject.getResult(),
											resultObject.getMessage());
								}
								_handler.sendEmptyMessage(END_POS_LOADING);
								AndroidUtil.showNormalDialog(_context, message
										+ ",是否重试?", "重试", "取消",
										new NormalDialogCallback() {

											@Override
											public void Positive() {
												loadPosGoodsDiscountWithCardFacadeCd(qryPosPriceMap);
											}

											@Override
											public void Negative() {

											}
										});
							} else {
								// only accept a result that belongs to the currently selected card
								if ((resultObject.cardId == null
										&& _cardRelation.getCardFacadeCd() == null || (resultObject.cardId != null && resultObject.cardId
										.equals(_cardRelation
												.getCardFacadeCd())))) {
									qryPosPriceMap.put("cardnum="
											+ _cardRelation.getCardFacadeCd(),
											resultObject);
									postotal = posTotal(true, resultObject);
									_handler.sendEmptyMessage(SHOW_POS_TOTAL_MONEY);
									_handler.sendMessage(MessageFactory
											.getInstance().create(
													QRYPOSPRICEMAP,
													qryPosPriceMap));
								}
							}
						}
					}.execute();
				} else {
					postotal = posTotal(true,
							qryPosPriceMap.get("cardnum="
									+ _cardRelation.getCardFacadeCd()));
					_handler.sendEmptyMessage(SHOW_POS_TOTAL_MONEY);
					_handler.sendMessage(MessageFactory.getInstance().create(
							QRYPOSPRICEMAP, qryPosPriceMap));
				}
			} else if (!AndroidUtil.isEmpty(selectPayMethod)
					&& !"MBC".equals(selectPayMethod.getPaymentMethod())) {
				// Non-MBC methods clear every discount price and total the goods at sell price.
				postotal = posTotal(false, null);
				_handler.sendEmptyMessage(SHOW_POS_TOTAL_MONEY);
				_handler.sendMessage(MessageFactory.getInstance().create(
						QRYPOSPRICEMAP, qryPosPriceMap));
			} else if (!AndroidUtil.isEmpty(selectPayMethod)
					&& "MBC".equals(selectPayMethod.getPaymentMethod())) {
				AndroidUtil.showToast(_context, "会员卡信息获取失败，请重新选择购买方式");
			}
		}
	}

	/**
	 * Joins goods ids with "|" and then drops the leading separator. Example: ids 11 and 22 give
	 * "|11|22", then "11|22". Requires at least one good, since substring(1) of an empty string
	 * throws.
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
	 * Returns the sum of price times selected count using BigDecimal, then converts to float.
	 * Without a discount, every discount price is cleared and sell prices are used. Example: 10.5
	 * x 2 plus 3 x 1 gives 24.0. With a discount, each good first takes its sell price as discount
	 * price and is then overwritten by the entry with the same id in resultObject. Goods the
	 * server left out are therefore charged at sell price. No goods gives 0.
	 */
	private float posTotal(Boolean isDiscount, Goods resultObject) {
		BigDecimal total = new BigDecimal("0");
		if (_buygoods != null && _buygoods.getListGoods() != null
				&& _buygoods.getListGoods().size() > 0) {
			if (!isDiscount) {
				for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
					_buygoods.getListGoods().get(i).setDiscountPrice("");
				}
				List<Good> lg = _buygoods.getListGoods();
				for (int i = 0; i < lg.size(); i++) {
					total = total.add(new BigDecimal(lg.get(i).getSellPrice())
							.multiply(new BigDecimal(lg.get(i).getSelectNum()
									.toString())));
				}
			} else {
				for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
					_buygoods
							.getListGoods()
							.get(i)
							.setDiscountPrice(
									_buygoods.getListGoods().get(i)
											.getSellPrice());
					for (int j = 0; j < resultObject.getListGoods().size(); j++) {
						if (_buygoods.getListGoods().get(i).getId()
								.equals(resultObject.getListGoods().get(j)
										.getId())) {
							_buygoods.getListGoods()
									.get(i)
									.setIsDiscount(
											resultObject.getListGoods().get(j)
													.getIsDiscount());
							_buygoods.getListGoods()
									.get(i)
									.setDiscountPrice(
											resultObject.getListGoods().get(j)
													.getDiscountPrice());
							break;
						}
					}
				}
				List<Good> lg = _buygoods.getListGoods();
				for (int i = 0; i < lg.size(); i++) {
					total = total.add(new BigDecimal(lg.get(i)
							.getDiscountPrice()).multiply(new BigDecimal(lg
							.get(i).getSelectNum().toString())));
				}
			}
		}
		// floatValue can lose precision for large or long-fraction totals; totalDiscount keeps the
		// exact string.
		return total.floatValue();
	}

	/**
	 * Builds the "|"-joined lists used for member-card submission, without a leading separator.
	 * Example: ids 11, 22 with counts 2, 1 and prices 5, 8 give "11|22", "2|1", "5|8". Credits are
	 * "0|0", and amounts equal the price list. Discount mode reads the discount prices written by
	 * posTotal.
	 */
	private void formatePriceStrEx(Boolean isDiscount) {
		goodsIdList = null;
		goodsCountList = null;
		goodsPriceList = null;
		goodsCreditList = null;
		goodsAmountList = null;
		for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
			Good temp = _buygoods.getListGoods().get(i);
			if (goodsIdList != null) {
				goodsIdList = goodsIdList + "|" + temp.getId();
			} else {
				goodsIdList = temp.getId();
			}
			if (goodsCountList != null) {
				goodsCountList = goodsCountList + "|" + temp.getSelectNum();
			} else {
				goodsCountList = temp.getSelectNum() + "";
			}
			if (goodsPriceList != null) {
				if (!isDiscount) {
					goodsPriceList = goodsPriceList + "|" + temp.getSellPrice();
				} else {
					goodsPriceList = goodsPriceList + "|"
							+ temp.getDiscountPrice();
				}

			} else {
				if (!isDiscount) {
					goodsPriceList = temp.getSellPrice();
				} else {
					goodsPriceList = temp.getDiscountPrice();
				}

			}
			if (goodsCreditList != null) {
				goodsCreditList = goodsCreditList + "|" + "0";
			} else {
				goodsCreditList = "0";
			}
		}
		goodsAmountList = goodsPriceList;
		LOGGER.debug("商品id列表:{}", goodsIdList);
		LOGGER.debug("商品数量列表:{}", goodsCountList);
		LOGGER.debug("商品售价列表:{}", goodsPriceList);
	}

	/**
	 * Builds the lists used for ALI payment, with normal goods before "$" and combo goods (type
	 * "C") after it. Example: normal good 11 (count 2, price 5) and combo 22 (count 1, price 8)
	 * give "11$22", "2$1", "5$8". With no combos the result ends in "$", for example "11$".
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
				tempComboGoodsIdList = tempComboGoodsIdList + "|"
						+ temp.getId();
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
		// Leading separators are stripped only from groups that received goods; an empty group
		// stays an empty string on its side of "$".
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
	 * Sets totalDiscount as exact text, for example "24.0" for 10.5 x 2 plus 3 x 1. In discount
	 * mode, unlike posTotal, a good uses its discount price only when its isDiscount flag is "Y"
	 * and falls back to sell price otherwise, and goods missing from the response keep their
	 * earlier values. No goods gives "0".
	 */
	private void computeOriginalTotal(Boolean isDiscount, Goods resultObject) {
		BigDecimal total = new BigDecimal("0");
		if (_buygoods != null && _buygoods.getListGoods() != null
				&& _buygoods.getListGoods().size() > 0) {
			if (!isDiscount) {
				for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
					_buygoods.getListGoods().get(i).setDiscountPrice("");
				}
				List<Good> lg = _buygoods.getListGoods();
				for (int i = 0; i < lg.size(); i++) {
					total = total.add(new BigDecimal(lg.get(i).getSellPrice())
							.multiply(new BigDecimal(lg.get(i).getSelectNum()
									.toString())));
				}
			} else {
				for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
					for (int j = 0; j < resultObject.getListGoods().size(); j++) {
						if (_buygoods.getListGoods().get(i).getId()
								.equals(resultObject.getListGoods().get(j)
										.getId())) {
							_buygoods.getListGoods()
									.get(i)
									.setIsDiscount(
											resultObject.getListGoods().get(j)
													.getIsDiscount());
							_buygoods.getListGoods()
									.get(i)
									.setDiscountPrice(
											resultObject.getListGoods().get(j)
													.getDiscountPrice());
							break;
						}
					}
				}
				List<Good> lg = _buygoods.getListGoods();
				for (int i = 0; i < lg.size(); i++) {
					if ("Y".equals(lg.get(i).getIsDiscount())) {
						total = total
								.add(new BigDecimal(lg.get(i)
										.getDiscountPrice())
										.multiply(new BigDecimal(
												lg.get(i).getSelectNum()
														.toString())));
					} else {
						total = total
								.add(new BigDecimal(lg.get(i).getSellPrice())
										.multiply(new BigDecimal(lg.get(i)
												.getSelectNum().toString())));
					}
				}
			}
		}
		totalDiscount = total.toString();
	}

	/**
	 * Scans the cinema's POS types for MBC; the first match sets isMBC and PosTypes. Otherwise the
	 * first type is used and labelled by getOtherMethodShowString. Requires a non-empty list when
	 * no MBC entry exists.
	 */
	public String initBuyMethod() {
		List<BookingType> argPosTypes = _cinema.getPosTypes();
		String showStr = "";
		for (BookingType bt : argPosTypes) {
			if ("MBC".equals(bt.getPaymentMethod())) {
				showStr = "会员卡支付";
				if (showStr != null || !"".equals(showStr)) {
					isMBC = true;
					setPosTypes(bt);

					break;
				}
			}
		}
		if ("".equals(showStr) || showStr == null) {
			showStr = getOtherMethodShowString(argPosTypes.get(0)
					.getPaymentMethod());
			setPosTypes(argPosTypes.get(0));
		}
		return showStr;
	}

	@SuppressWarnings("unused")
	private String getMBCShowString(String bt) {
		String showStr = null;
		if ("MBC".equals(bt)) {
			showStr = "会员卡支付";
		}
		return showStr;
	}

	/**
	 * Returns a label only for ALI, CASH or VOU, and null for any other code.
	 */
	private String getOtherMethodShowString(String bt) {
		String showStr = null;
		if ("ALI".equals(bt)) {
			showStr = "支付宝安全支付";
		}
		if ("CASH".equals(bt)) {
			showStr = "现金支付";
		}
		if ("VOU".equals(bt)) {
			showStr = "券支付";
		}
		return showStr;
	}

	/**
	 * Same "|" lists as formatePriceStrEx(false): always sell prices, "0" credits, and amounts
	 * equal to prices. Used by the no-argument placeOrder.
	 */
	private void formatePriceStr() {
		goodsIdList = null;
		goodsCountList = null;
		goodsPriceList = null;
		goodsCreditList = null;
		goodsAmountList = null;
		for (int i = 0; i < _buygoods.getListGoods().size(); i++) {
			Good temp = _buygoods.getListGoods().get(i);
			if (goodsIdList != null) {
				goodsIdList = goodsIdList + "|" + temp.getId();
			} else {
				goodsIdList = temp.getId();
			}
			if (goodsCountList != null) {
				goodsCountList = goodsCountList + "|" + temp.getSelectNum();
			} else {
				goodsCountList = temp.getSelectNum() + "";
			}
			if (goodsPriceList != null) {
				goodsPriceList = goodsPriceList + "|" + temp.getSellPrice();
			} else {
				goodsPriceList = temp.getSellPrice();
			}
			if (goodsCreditList != null) {
				goodsCreditList = goodsCreditList + "|" + "0";
			} else {
				goodsCreditList = "0";
			}
		}
		goodsAmountList = goodsPriceList;
		LOGGER.debug("商品id列表:{}", goodsIdList);
		LOGGER.debug("商品数量列表:{}", goodsCountList);
		LOGGER.debug("商品售价列表:{}", goodsPriceList);
	}

	/**
	 * Requires a selected card. Each edit writes the trimmed text into the card's password at
	 * once, so pressing confirm starts loadMemberCardDetail with whatever was typed. Close and
	 * back both send CAN_CLICK, and touches outside are ignored, so the pay action is re-enabled
	 * on every way out except confirm.
	 */
	public void popupInputDialog() {
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.input_memcard_password_layout);
		dialog.findViewById(R.id.header_layout);
		Button left = (Button) dialog.findViewById(R.id.headerBack);
		TextView title = (TextView) dialog.findViewById(R.id.headerName);
		TextView cardNum = (TextView) dialog.findViewById(R.id.impl_card_number);
		TextView cinemaName = (TextView) dialog
				.findViewById(R.id.impl_cinema_name);
		Button right = (Button) dialog.findViewById(R.id.headerRight);
		Button ensure = (Button) dialog.findViewById(R.id.impl_ensure);
		EditText passwordET = (EditText) dialog
				.findViewById(R.id.impl_password);

		cardNum.setText(_cardRelation.getCardFacadeCd());
		cinemaName.setText(_cardRelation.getCinemaName());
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setCardPassword(s.toString().trim());
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					_handler.sendEmptyMessage(CAN_CLICK);
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	}

	/**
	 * Shows card balance against the total and offers recharge when the balance is short. Upgrade
	 * policy "5" computes both display amounts from the passed info; other policies format first
	 * and then adjust with _memberCardInfo.
	 */
	public void popupInfoConfirm(final MemberCardInfo info) {
		final Dialog dialog = new Dialog(_context, R.style.CustomDialog);
		dialog.setContentView(R.layout.card_info_confirm_layout);
		dialog.findViewById(R.id.header_layout);
		Button left = (Button) dialog.findViewById(R.id.headerBack);
		TextView title = (TextView) dialog.findViewById(R.id.headerName);
		Button right = (Button) dialog.findViewById(R.id.headerRight);
		TextView cardNum = (TextView) dialog.findViewById(R.id.cicl_card_number);
		TextView cardBalance = (TextView) dialog
				.findViewById(R.id.cicl_card_balance);
		TextView totalMoney = (TextView) dialog
				.findViewById(R.id.cicl_total_money);
		TextView moneyNotEnough = (TextView) dialog
				.findViewById(R.id.cicl_money_notenough);

		Button ensure = (Button) dialog.findViewById(R.id.cicl_ensure);
		Button recharge = (Button) dialog.findViewById(R.id.cicl_recharge);
		String balance = AndroidUtil.formatMoney(info.getBalance());
		String totalMoneyText = AndroidUtil.formatMoney(postotal + "");
		String cbnString;
		String totalMoneyString;
		if ("5".equals(info.getUpgradePolicyCd())) {
			balance = AndroidUtil.computeForGrade(info.getBalance(), info,
					false);
			totalMoneyText = AndroidUtil.computeForGrade(postotal + "", info,
					true);
			cbnString = info.getBalance();
			totalMoneyString = postotal + "";
		} else {
			cbnString = info.getBalance();
			totalMoneyString = postotal + "";
			balance = AndroidUtil.computeForGrade(String.valueOf(balance), _memberCardInfo, true);
			totalMoneyText = AndroidUtil.computeForGrade(totalMoneyText, _memberCardInfo, true);
		}
		cardNum.setText(info.getCardFacadeCd());
		cardBalance.setText(balance);
		totalMoney.setText(totalMoneyText);

		// Compares the raw balance with postotal, not the formatted text. The balance must be
		// strictly greater: balance "30" with total 30.0 still shows recharge when the cinema
		// allows it. If parsing fails, the layout's default visibility stays.
		try {
			float cardBalanceNum = Float.parseFloat(cbnString);
			float totalMoneyNum = Float.parseFloat(totalMoneyString);
			if (cardBalanceNum > totalMoneyNum) {
				recharge.setVisibility(View.GONE);
				moneyNotEnough.setVisibility(View.GONE);
			} else {
				if (_config.getBalancePermission() != null
						&& _config.getBalancePermission().equals("Y")) {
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
				// Confirm submits through the selectPayMethod path, with no error callback.
				placeOrder(null);
			}
		});

		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Checked again because the button can be visible when the parse above failed.
				if (_config.getBalancePermission() != null
						&& _config.getBalancePermission().equals("Y")) {
					Intent intent = new Intent();
					intent.setClass(_context, MemberCardRechargeActivity.class);
					intent.putExtra("CardRelation", _cardRelation);
					intent.putExtra("MemberCardInfo", _memberCardInfo);
					intent.putExtra("CinemaConfig", Global
							.sharedGlobal(_context).getCinemaConfig());
					intent.putExtra("RechargeForPay", "payForbuy");
					_context.startActivityForResult(intent, RECHARGE_SUCCESS);
				} else {
					AndroidUtil.showToast(_context, "影院不支持手机充值会员卡");
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					_handler.sendEmptyMessage(CAN_CLICK);
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	}

	/**
	 * Replaces _context with the given Activity, so later calls use it. The header gets a
	 * top-rounded background made by BitmapFillet. Confirm submits through the no-argument
	 * placeOrder, which follows PosTypes. Back is not intercepted and no CAN_CLICK is sent.
	 */
	public void popupInfoConfirm(final Activity activity, String cardN, String cardB, String total) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.setContentView(R.layout.card_info_confirm_layout);
		View headView = dialog.findViewById(R.id.header_layout);
		Button left = (Button) dialog.findViewById(R.id.headerBack);
		TextView title = (TextView) dialog.findViewById(R.id.headerName);
		Button right = (Button) dialog.findViewById(R.id.headerRight);
		TextView cardNum = (TextView) dialog
				.findViewById(R.id.cicl_card_number);
		TextView cardBalance = (TextView) dialog
				.findViewById(R.id.cicl_card_balance);
		TextView totalMoney = (TextView) dialog
				.findViewById(R.id.cicl_total_money);

		Button ensure = (Button) dialog.findViewById(R.id.cicl_ensure);

		cardNum.setText(cardN);
		cardBalance.setText(cardB);
		totalMoney.setText(total);
		_context = activity;
		Bitmap b = BitmapFillet.fillet(
				BitmapFillet.TOP,
				BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.header_bg), 5);
		Drawable d = new BitmapDrawable(activity.getResources(), b);
		headView.setBackgroundDrawable(d);
		left.setVisibility(View.GONE);
		title.setText("信息确认");
		right.setBackgroundResource(R.drawable.bt_close_selector);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				placeOrder();
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();
	}

	/**
	 * A retry resubmits with no error callback.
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
	 * For MBC, discount prices are formatted and handed to the shared helper before submitting.
	 * Result code "0" opens the success screen; any other result only ends loading. A cancelled
	 * submit shows a retry dialog. ALI formats the "$" lists first. WEIXIN, VOU and CASH do
	 * nothing here.
	 */
	public void placeOrder(ShowErrorMessage showErrorMessage) {
		if (AndroidUtil.isEmpty(selectPayMethod)) {
			AndroidUtil.showToast(_context, "请选择支付方式！");
		} else {
			if ("MBC".equals(selectPayMethod.getPaymentMethod())) {
				formatePriceStrEx(true);
				MemberCardPosOrderHelper.getInstance(_context).setGoodsIdList(
						goodsIdList);
				MemberCardPosOrderHelper.getInstance(_context).setGoodsPriceList(
						goodsPriceList);
				MemberCardPosOrderHelper.getInstance(_context).setGoodsCreditList(
						goodsCreditList);
				MemberCardPosOrderHelper.getInstance(_context).setGoodsCountList(
						goodsCountList);
				MemberCardPosOrderHelper.getInstance(_context).setGoodsAmountList(
						goodsAmountList);
				MemberCardPosOrderHelper.getInstance(_context).actionSubmitForMemPay(
						new ServiceCallback() {
							@Override
							public void onPrevious() {
								_handler.sendEmptyMessage(SHOW_MBC_PAY_LOADING);

							}

							@Override
							public void onComplete(Object o) {
								_handler.sendEmptyMessage(END_PAY_LOADING);
								GoodsHoldDetail result = (GoodsHoldDetail) o;
								if ("0".equals(result.getResult()) ) {
									actionSuccessResult(result);
								}
							}

							@Override
							public void onCancelled(Exception e) {
								_handler.sendEmptyMessage(END_PAY_ERROR_LOADING);
								placeOrderException();
							}
						});
			} else if ("ALI".equals(selectPayMethod.getPaymentMethod())) {
					formatePriceStr(false);
					payInAli(showErrorMessage);
			} else if ("WEIXIN".equals(selectPayMethod.getPaymentMethod())) {

			} else if ("VOU".equals(selectPayMethod.getPaymentMethod())) {

			} else if ("CASH".equals(selectPayMethod.getPaymentMethod())) {

			}
		}
	}

	/**
	 * Builds a fresh order object and ALI payment helper on every call and charges totalDiscount.
	 * That total is set by computeOriginalTotal, not by posTotal.
	 */
	private void payInAli(ShowErrorMessage showErrorMessage) {
		PayMessage payMessage = new PosPayMessage(
				AppConfig.appFeature.toString(), _cinema.getName(), _context);
		paymentHelper = payDirector.createALIPayment();
		CreateOrderadapter adapter = new CreateOrderadapter();
		paymentHelper.createOrders(_context, adapter.translate(
				"MixOrderFix", getOrderObject(), null), payMessage,
				totalDiscount, _handler, showErrorMessage);
	}

	/**
	 * Requires a logged-in user. Each call replaces _orderObject, so order and trade numbers set
	 * earlier are lost.
	 */
	private OrderObject getOrderObject() {
		_orderObject = new OrderObject();
		_orderObject
				.setPosPayment(getPayment(totalDiscount));
		_orderObject.setGoodsCountList(goodsCountList);
		_orderObject.setGoodsIdList(goodsIdList);
		_orderObject.setGoodsPriceList(goodsPriceList);
		_orderObject.setPhoneUserName(SessionManager.getLoginUser()
				.getUserName());
		_orderObject.setCinemaLinkId(_cinema.getLinkId());
		_orderObject.setCinemaId(_cinema.getId());
		return _orderObject;
	}

	/**
	 * Builds a list holding one payment; MBC also carries the card code and password as identify
	 * and authorization.
	 */
	private Payments getPayment(String total) {
		Payments payments = new Payments();
		Payment payment = new Payment();
		payment.setAmount(total);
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
	 * Follows PosTypes from initBuyMethod. MBC submits at sell prices through the shared helper
	 * and reports failure as LOADING_PAY_FAIL. ALI creates a new AliPosOrderHelper on each call,
	 * kept for getAliPoshelper. VOU and CASH only format the lists.
	 */
	public void placeOrder() {
		String posType = PosTypes != null ? PosTypes.getPaymentMethod() : null;
		if ("MBC".equals(posType)) {
			formatePriceStr();
			MemberCardPosOrderHelper.getInstance(_context).setGoodsIdList(goodsIdList);
			MemberCardPosOrderHelper.getInstance(_context).setGoodsPriceList(goodsPriceList);
			MemberCardPosOrderHelper.getInstance(_context).setGoodsCreditList(goodsCreditList);
			MemberCardPosOrderHelper.getInstance(_context).setGoodsCountList(goodsCountList);
			MemberCardPosOrderHelper.getInstance(_context).setGoodsAmountList(goodsAmountList);
			MemberCardPosOrderHelper.getInstance(_context).actionSubmitForMemPay(
					new ServiceCallback() {
						@Override
						public void onPrevious() {
							_handler.sendEmptyMessage(SHOW_LOADING);
						}

						@Override
						public void onComplete(Object o) {
							_handler.sendEmptyMessage(END_LOADING);
							GoodsHoldDetail result = (GoodsHoldDetail) o;
							if ("0".equals(result.getResult())) {
								actionSuccessResult(result);
							}
						}

						@Override
						public void onCancelled(Exception e) {
							_handler.sendEmptyMessage(LOADING_PAY_FAIL);
						}
					});

		} else if ("ALI".equals(posType)) {
			formatePriceStr();
			aliPoshelper = new AliPosOrderHelper(_context, _handler);
			aliPoshelper.setCinemaObject(_cinema);
			aliPoshelper.setBuyGoods(_buygoods);
			aliPoshelper.setGoodsIdList(goodsIdList);
			aliPoshelper.setGoodsCountList(goodsCountList);
			aliPoshelper.setGoodsPriceList(goodsPriceList);
			aliPoshelper.setTotalMoney(totalDiscount);
			aliPoshelper.placeOrder(null);
		} else if ("VOU".equals(posType)) {
			formatePriceStr();
		} else if ("CASH".equals(posType)) {
			formatePriceStr();
		}
	}

	/**
	 * Finishes the current Activity after starting the success screen. orderObject is null unless
	 * payInAli ran, and memberCardInfo is null unless loadMemberCardDetail succeeded.
	 */
	public void actionSuccessResult(GoodsHoldDetail result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("buyGoods", _buygoods);
		intent.putExtra("cinemaObject", _cinema);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("memberCardInfo", memberCardInfo);
		intent.putExtra("orderObject", _orderObject);
		intent.setClass(_context, PosSuccessActivityEx.class);
		_context.startActivity(intent);
		_context.finish();
	}

	/**
	 * 是否绑定会员卡
	 */
	public boolean checkCard() {
		if (_cardRelation == null) {
			return false;
		}
		return true;
	}

	public UserCards getUserCards() {
		return _userCards;
	}

	public void setUserCards(UserCards usercards) {
		_userCards = usercards;
	}

	public CardRelation getCardRelation() {
		return _cardRelation;
	}

	public BookingType getSelectPayMethod() {
		return selectPayMethod;
	}

	public void setSelectPayMethod(BookingType selectPayMethod) {
		this.selectPayMethod = selectPayMethod;
	}

	public BookingType getPosTypes() {
		return PosTypes;
	}

	public void setPosTypes(BookingType posTypes) {
		PosTypes = posTypes;
	}

	public UserCards getuserCards() {
		return _userCards;
	}

	public void setuserCards(UserCards userCards) {
		this._userCards = userCards;
	}

	public void setCardRelation(CardRelation card) {
		this._cardRelation = card;
	}

	public CardRelation getCardRelaltion() {
		return _cardRelation;
	}

	/**
	 * Requires a selected card; the password is stored on that shared CardRelation, and getPayment
	 * and loadMemberCardDetail read it from there.
	 */
	public void setCardPassword(String number) {
		_cardRelation.setCardPass(number);
	}

	public float getPosTotal() {
		return postotal;
	}

	/**
	 * Formats the last total for the card's grade using the details fetched without a password.
	 */
	public String getPosTotalString() {
		return AndroidUtil.computeForGrade(String.valueOf(getPosTotal()), _memberCardInfo, true);
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public AliPosOrderHelper getAliPoshelper() {
		return aliPoshelper;
	}

	public Goods getBuyGoods() {
		return _buygoods;
	}

	public List<BookingType> getBuyPrivilegeList() {
		return buyPrivilegeList;
	}

	public void setBuyPrivilegeList(List<BookingType> buyPrivilegeList) {
		this.buyPrivilegeList = buyPrivilegeList;
	}

	public List<BookingType> getBuyNormalList() {
		return buyNormalList;
	}

	public void setBuyNormalList(List<BookingType> buyNormalList) {
		this.buyNormalList = buyNormalList;
	}
}
