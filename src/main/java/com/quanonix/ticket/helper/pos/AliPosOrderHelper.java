/*
 * Starts an Alipay payment for a concessions (goods) order through AliPaymentHelper. The caller
 * first fills the helper through its setters: cinema, goods, the goods id, count and price lists,
 * and the total money. placeOrder then builds two things. One is an AlipayTradeInfo carrying the
 * subject, amount and user data. The other is a one-entry map from the FIX_POS_CASH_HOLD operation
 * to a ksoap parameter string. It hands both to a new AliPaymentHelper, which reports progress
 * through the Handler given to the constructor.
 */
package com.quanonix.ticket.helper.pos;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.quanonix.ticket.AppConfig;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.pay.AliPaymentHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.Goods;
import com.quanonix.ticket.model.complex.AlipayTradeInfo;
import com.quanonix.ticket.webservice.WebService;
import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class AliPosOrderHelper {	

	private Activity activity;	
	private Goods buyGoods;
	private Cinema cinemaObject;	
	private String goodsIdList;
	private String goodsCountList;
	private String goodsPriceList;
	private String goodsCreditList;
	private String goodsAmountList;
	/**
	 * Parsed with new BigDecimal in getTradeInfo, so it must be a plain decimal string such as
	 * "25.50"; any other text throws NumberFormatException when placeOrder runs.
	 */
	private String totalMoney = "0";
	private String paymentMethod;
	private Handler handler;
	
	private AliPaymentHelper payHelper = null;
	/**
	 * The single operation key that placeOrder passes to getMap, so every order from this helper
	 * is sent as a cash hold.
	 */
	private PaymentServiceWebservice.OperationType _ot = PaymentServiceWebservice.OperationType.FIX_POS_CASH_HOLD;
	
	public AliPosOrderHelper(Activity context, Handler handler) {
		activity = context;	
		this.handler = handler;
		paymentMethod = "ALI";
	}	

	public AliPaymentHelper getPayHelper(){
		return payHelper;
	}
	
	public void setTotalMoney(String totalmoney){
		this.totalMoney = totalmoney;
	}
	
	/**
	 * 使用支付宝提交卖品订单
	 * @param callback
	 */
	public void placeOrder(final ServiceCallback callback) {
		// A fresh AliPaymentHelper is built on every call and replaces the previous one, so
		// getPayHelper returns the one from the latest placeOrder.
		payHelper = new AliPaymentHelper(activity, getTradeInfo(), "posplaceorder"
				, PaymentServiceWebservice.PaymentType.ALIPAY, handler);
		payHelper.start(getMap(_ot));		
	}
		
	private AlipayTradeInfo getTradeInfo() {
		String money = totalMoney;
		String version = "";
		try{
			// If the package lookup fails, version stays "", and the subject then carries no
			// version text.
			version = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		// Needs cinemaObject and a logged-in user; if either is null, a NullPointerException is
		// thrown before any payment starts.
		AlipayTradeInfo alipayTradeInfo
			= new AlipayTradeInfo(cinemaObject.getName()+"电影票(android"+AppConfig.appFeature+version+"版)"
			,"购买卖品"
			,new BigDecimal(money)
			,Configure.getUserId()
			,cinemaObject.getLinkId()
			,SessionManager.getLoginUser().getUserName()
			, PaymentServiceWebservice.AlipayType.INTERGRATION
			,SessionManager.getLoginUser().getToken());
		return alipayTradeInfo;

	}
	
	/**
	 * 组装下单参数
	 * @param ot
	 * @return
	 */
	private Map<PaymentServiceWebservice.OperationType, String> getMap(PaymentServiceWebservice.OperationType ot) {
		// Needs buyGoods to be set. The pairs are flattened into one string by
		// gernerateParameterStrKsoap and then stored under the operation key ot.
		Map<String, String> tm = new HashMap<String, String>();
		tm.put("userId", Configure.getUserId());
		tm.put("userPass", Configure.getUserPass());
		tm.put("cinemaId", buyGoods.getCinemaId());
		tm.put("cinemaLinkId", buyGoods.getCinemaLinkId());
		tm.put("phoneUserName", SessionManager.getLoginUser().getUserName());			
		tm.put("goodsIdList", goodsIdList);
		tm.put("goodsCountList", goodsCountList);
		tm.put("goodsPriceList", goodsPriceList);
		// A new random value is made on each call, so two orders with the same goods still produce
		// different parameter strings.
		tm.put("randKey", WebService.generateRandom());
		tm.put("payment", "ALI");
		tm.put("token", null);
		String s = KsoapWebserviceUtil.gernerateParameterStrKsoap(tm);
		Map<PaymentServiceWebservice.OperationType, String> map = new HashMap<PaymentServiceWebservice.OperationType, String>();
		map.put(ot, s);
		return map;
	}
	
	
	//------------------------------------------对外get,set方法------------------------------------------------------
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

	
	public Goods getBuyGoods() {
		return buyGoods;
	}

	public void setBuyGoods(Goods buyGoods) {
		this.buyGoods = buyGoods;
	}

	public Cinema getCinemaObject() {
		return cinemaObject;
	}
	
	public void setCinemaObject(Cinema cinemaObject) {
		this.cinemaObject = cinemaObject;
	}

	public String getTotalMoney() {
		return totalMoney;
	}
}
