/*
 * Drives a member-card payment for goods in three asynchronous steps that share state on one
 * long-lived instance. The load methods list the user's cards for the current cinema and fetch a
 * card's details. Mempay fetches a payment token and keeps it in tokenObject.
 * actionSubmitForMemPay then holds the goods order using that token, the selected memberCard, the
 * password and the goods lists. A success result clears the token. Each step reports through a
 * ServiceCallback: onPrevious before the work, onCancelled on failure and onComplete with the
 * result. The load and token tasks are tracked so that cancelAsyncTask can stop them.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.common.AppMessage;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.GoodsHoldDetail;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.service.MemberService;
import com.quanonix.ticket.service.OtherService;
import com.quanonix.ticket.service.PosService;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberCardPosOrderHelper {
	
	private static final Logger LOGGER = LoggerFactory.getLogger("MemberCardOrderHelper");
	
	/**
	 * Lazily created and never reset; each call points it at the Activity passed in.
	 */
	private static MemberCardPosOrderHelper instance;
	
	private Activity activity;	
	/**
	 * Each task started by the load methods or Mempay is appended here and never removed in this
	 * class, so the list grows with every call.
	 */
	private List<AsyncTaskEx> listTask;
	/**
	 * Written by Mempay when its task finishes, read by actionSubmitForMemPay, and set to null
	 * after a submit whose result is "0". A new Mempay call is therefore needed before the next
	 * submit.
	 */
	private TokenObject tokenObject;
	
	private Cinema cinemaObject;
	private Goods buyGoods;		
	/**
	 * Must be set through setMemberCard before actionSubmitForMemPay; if it is null, the submit
	 * cancels instead of calling the server.
	 */
	private MemberCardInfo memberCard = null;
	
	private String goodsIdList;
	private String goodsCountList;
	private String goodsPriceList;
	private String goodsCreditList;
	private String goodsAmountList;
	private String paymentMethod = null;
	
	/**
	 * Passed unchanged as the card password argument to PosService.fixPosMemberCardHold.
	 */
	private String password = null;
	
	/**
	 * Built once per instance from MemberCardInfo.class and handed to
	 * MemberService.getMemberCardInfo on every detail lookup.
	 */
	private Map<String, Field> map = AndroidUtil.introspectBean(MemberCardInfo.class);
	
	public MemberCardPosOrderHelper(Activity context) {
		activity = context;	
		this.paymentMethod = "MBC";
		this.listTask = new ArrayList<AsyncTaskEx>();
	}
	
	/**
	 * On the first call the instance is created. Later calls reuse it and only swap in the new
	 * Activity, so cinema, card, token and goods lists set by an earlier screen are still in
	 * place.
	 */
	public static MemberCardPosOrderHelper getInstance(Activity context){
		if (instance == null) {
			instance = new MemberCardPosOrderHelper(context);
		} else {
			instance.activity = context;
		}
		return instance;
	}
	
	public void setPassword(String password){
		this.password = password;
	}
	
	/**
	 * Same as the one-argument overload, except that back is forwarded to the AsyncTaskEx
	 * constructor instead of false. If cinemaObject is null, only an error is logged and the
	 * callback is never called.
	 */
	public void loadMemberCardList(Boolean back, final ServiceCallback loadCardCallback){
		if(cinemaObject != null){
			String phoneUser = "";
			String cinemaLinkId = "";
			if (SessionManager.getLoginUser()!= null) {
				phoneUser = SessionManager.getLoginUser().getUserName();
			}
			cinemaLinkId = cinemaObject.getLinkId();
			// Joins the user name and the cinema link id with ";". User "u1" at link id "88" gives
			// "u1;88"; with no logged-in user it gives ";88".
			final String searchValue = phoneUser + ";" + cinemaLinkId;
			AsyncTaskEx<Void, Void, UserCards> loadMemberCardTask = new AsyncTaskEx<Void, Void, UserCards>(activity, back){
				@Override
				protected UserCards doInBackground(Void... params) throws Exception {
					
					return MemberService.phoneUserCardRelationMatchList("N;C", searchValue);
				}
				
				@Override
				protected void onPreExecute(){
					if(loadCardCallback != null){
						loadCardCallback.onPrevious();
					}
					
				}
				
				@Override
				protected void onCancelled(Exception e){
					if(loadCardCallback != null){
						loadCardCallback.onCancelled(e);
					}
				}
				
				@Override
				protected void onPostExecute(UserCards result) {
					if(loadCardCallback != null){
						loadCardCallback.onComplete(result);
					}
					
					
				}
				
				
			}.execute();
			
			listTask.add(loadMemberCardTask);
		}else{
			LOGGER.error("the params: cinema can not be null!");
		}
	}
	
	/**
	 * Runs the same card-list query as the overload above, with false passed to AsyncTaskEx.
	 */
	public void loadMemberCardList(final ServiceCallback loadCardCallback){
		if(cinemaObject != null){
			String phoneUser = "";
			String cinemaLinkId = "";
			if (SessionManager.getLoginUser()!= null) {
				phoneUser = SessionManager.getLoginUser().getUserName();
			}
			cinemaLinkId = cinemaObject.getLinkId();
			final String searchValue = phoneUser + ";" + cinemaLinkId;
			AsyncTaskEx<Void, Void, UserCards> memberCardListTask = new AsyncTaskEx<Void, Void, UserCards>(activity, false){
				
				@Override
				protected UserCards doInBackground(Void... params) throws Exception {
					
					return MemberService.phoneUserCardRelationMatchList("N;C", searchValue);
				}
				
				@Override
				protected void onPreExecute(){
					if(loadCardCallback != null){
						loadCardCallback.onPrevious();
					}
					
				}
				
				@Override
				protected void onCancelled(Exception e) {
					if(loadCardCallback != null){
						loadCardCallback.onCancelled(e);
					}
				}
				
				@Override
				protected void onPostExecute(UserCards result) {
					if(loadCardCallback != null){
						loadCardCallback.onComplete(result);
					}
				}
			}.execute();
			listTask.add(memberCardListTask);
		}else{
			LOGGER.error("the params: cinema can not be null!");
		}
	}
	
	/**
	 * Fetches one card's details for the current cinema's link id. A null cinemaObject logs an
	 * error and starts no task.
	 */
	public void loadMemberCardDetail(final String memberCardNum, final String memberCardPass, final ServiceCallback callback){
		if(cinemaObject != null){
			AsyncTaskEx<Void, Void, MemberCardInfo> memberCardDetailTask = new AsyncTaskEx<Void, Void, MemberCardInfo>(activity, false){

				@Override
				protected void onPreExecute(){
					if(callback != null){
						callback.onPrevious();
					}
				}
				
				@Override
				protected MemberCardInfo doInBackground(Void... params) throws Exception {
					
					return MemberService.getMemberCardInfo(cinemaObject.getLinkId(), memberCardNum, memberCardPass, map);
				}
				
				@Override
				protected void onCancelled(Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onCancelled(e);
					}
				}
				
				@Override
				protected void onPostExecute(MemberCardInfo result) {
					if(callback != null){
						callback.onComplete(result);
					}
				}
			}.execute();
			listTask.add(memberCardDetailTask);
		}else{
			LOGGER.error("the params: cinema can not be null!");
		}
	}
	
	/**
	 * 获取会员卡支付所需的令牌
	 * @param callback
	 */
	public void Mempay(final ServiceCallback callback) {
		// The fetched token is returned to the callback and also kept in the field tokenObject,
		// where actionSubmitForMemPay later reads it.
		AsyncTaskEx<Void, Void, TokenObject> tokenTask = new AsyncTaskEx<Void, Void, TokenObject>(activity, false){
			@Override
			protected TokenObject doInBackground(Void... params) throws Exception {
				TokenObject tokenObject = OtherService.getToken();
				return tokenObject;
			}
			
			@Override
			protected void onPreExecute(){
				if(callback != null){
					callback.onPrevious();
				}
			}
			
			@Override
			protected void onCancelled(Exception e){
				if(callback != null){
					callback.onCancelled(e);
				}
			}
			
			@Override
			protected void onPostExecute(TokenObject resultObject){
				// Stored before the callback runs, so code in onComplete that reads tokenObject
				// sees the new value.
				tokenObject = resultObject;
				if(callback != null){
					callback.onComplete(resultObject);
				}
			}
		
		}.execute();
		listTask.add(tokenTask);
		
	}
	
	/**
	 * Needs a logged-in user, a token from Mempay, a selected memberCard, buyGoods and the goods
	 * lists. This task is started but is not added to listTask.
	 */
	public void actionSubmitForMemPay(final ServiceCallback callback) {
    	final User user = SessionManager.getLoginUser();
		if (user != null) {
			new AsyncTaskEx<Void, Void, GoodsHoldDetail>(activity, false){
				
				@Override
				protected GoodsHoldDetail doInBackground(Void... params) throws Exception {
					GoodsHoldDetail resultObject = null;
					// With no token, the method shows a toast and returns null, which
					// onPostExecute then reports as an unknown error.
					if(tokenObject == null || tokenObject.getToken() == null){
						AndroidUtil.showToast(activity, "获取信息失败，请重新选择支付方式");
					}else{
						if(memberCard != null){
							// The card is sent by its facade code (getCardFacadeCd), together with
							// the stored password and token.
							resultObject = PosService.fixPosMemberCardHold(buyGoods.getCinemaId(), buyGoods.getCinemaLinkId(), 
									user.getUserName(),  goodsIdList, goodsCountList, goodsPriceList, goodsCreditList, 
									goodsAmountList, memberCard.getCardFacadeCd(), password, tokenObject.getToken());
						}else{
							AndroidUtil.showToast(activity, "读取会员卡异常，请重新读取");
							if(callback != null){
								callback.onCancelled(null);
							}
						}

						
					}					
					return resultObject;
				}
				
				@Override
				protected void onPreExecute(){
					if(callback != null){
						callback.onPrevious();
					}
				}
				
				@Override
				protected void onCancelled(Exception e){
					if(callback != null){
						callback.onCancelled(e);
					}
				}
				
				@Override
				protected void onPostExecute(GoodsHoldDetail resultObject) {
					
					// A null result shows a generic toast, and the callback's onComplete is not
					// called.
					if(resultObject == null){
						AndroidUtil.showToast(activity, "未知异常");
					}else{					
						// Any result other than "0" is shown to the user: the server's message if
						// there is one, otherwise the text AppMessage maps to the result code. The
						// callback still receives the result.
						if(!"0".equals(resultObject.getResult())){
							if(!AndroidUtil.isEmpty(resultObject.getMessage())){
								AndroidUtil.showToast(activity, resultObject.getMessage());
							}else{
								AndroidUtil.showToast(activity, AppMessage.getAppMessage(resultObject.getResult()));
							}
						}else{
							tokenObject = null;
						}					
						if(callback != null){
							callback.onComplete(resultObject);
						}
					}
				}
				
			}.execute();	
		} else {
			// No user is logged in, so no task starts and the callback is not notified.
			AndroidUtil.showToast(activity, "请重新登录");
		}
	}
	
	/**
	 * Cancels only the tasks recorded in listTask, which are those from the load methods and
	 * Mempay.
	 */
	public void cancelAsyncTask(){
		AndroidUtil.cancelListAsyncTask(listTask);
	}
	
	
	//------------------------------------------对外get,set方法------------------------------------------------------

	public Cinema getCinemaObject() {
		return cinemaObject;
	}

	public void setCinemaObject(Cinema cinemaObject) {
		this.cinemaObject = cinemaObject;
	}

	public MemberCardInfo getMemberCard() {
		return memberCard;
	}

	public void setMemberCard(MemberCardInfo memberCard) {
		this.memberCard = memberCard;
	}

	public String getGoodsIdList() {
		return goodsIdList;
	}

	public void setGoodsIdList(String goodsIdList) {
		this.goodsIdList = goodsIdList;
	}

	public String getGoodsCountList() {
		return goodsCountList;
	}

	public void setGoodsCountList(String goodsCountList) {
		this.goodsCountList = goodsCountList;
	}

	public String getGoodsPriceList() {
		return goodsPriceList;
	}

	public void setGoodsPriceList(String goodsPriceList) {
		this.goodsPriceList = goodsPriceList;
	}

	public String getGoodsCreditList() {
		return goodsCreditList;
	}

	public void setGoodsCreditList(String goodsCreditList) {
		this.goodsCreditList = goodsCreditList;
	}

	public String getGoodsAmountList() {
		return goodsAmountList;
	}

	public void setGoodsAmountList(String goodsAmountList) {
		this.goodsAmountList = goodsAmountList;
	}


	public TokenObject getTokenObject() {
		return tokenObject;
	}

	public void setTokenObject(TokenObject tokenObject) {
		this.tokenObject = tokenObject;
	}

	public Goods getBuyGoods() {
		return buyGoods;
	}

	public void setBuyGoods(Goods buyGoods) {
		this.buyGoods = buyGoods;
	}
}
