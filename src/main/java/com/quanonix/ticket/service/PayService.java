/*
 * Builds and sends the REST calls that create orders and payment trades and query their results,
 * through one shared instance. createOrder stores a generated order number on the order object,
 * and createTrades reuses it as the trade number, so createOrder must run first on the same
 * object. Every URL comes from getTicketURL, and every request carries the header map from
 * getJsonRequestHeaderMap. PUTs and GETs go through HttpService, and getResponse turns its raw map
 * into one holding RESULT as Success or Fail, plus RESULTOBJECT when a body was parsed.
 */
package com.quanonix.ticket.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.quanonix.ticket.AppConfigMessages;
import com.quanonix.ticket.Configure;
import com.quanonix.ticket.application.BaseApplication;
import com.quanonix.ticket.httpservice.HttpService;
import com.quanonix.ticket.model.BaseCreateOrderObject;
import com.quanonix.ticket.model.CreateOrderResponse;
import com.quanonix.ticket.model.CreateTradeResponse;
import com.quanonix.ticket.model.CreateTradesRequest;
import com.quanonix.ticket.model.PayMessage;
import com.quanonix.ticket.model.TradesResultResponse;
import com.quanonix.ticket.util.AndroidUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于支付的网络请求
 * 
 * **/
public class PayService {
	private PayService(){
		
	}
	
	public static PayService getInstance(){
		return PayServiceHolder.Instance;
	} 
	/**
	 * The nested holder creates the instance only when getInstance first touches it.
	 */
	private static class PayServiceHolder
    {
        private static PayService Instance = new PayService();
    }

	/**
	 * Placed before the order number in every trades path, e.g. trades/t<orderNo>?wait.
	 */
	private final String WXOrderAddHead="t";
	private final String UTF_CODE="UTF-8";
	public static final String WX_SUCCESS="Success";
	public static final String WX_FAIL="Fail";
	public static final String RESULT="result_String";
	public static final String RESULTOBJECT="resultObject";
	public final String CREATE_ORDER_NO="Create_Order_No";
	public final String CREATE_TRADE_NO="Create_Trade_No";
	

	/**
	 * GET queries expect 200; PUTs expect 201, and 202 is also counted as success.
	 */
	private final int SUCCESSCODEEX=200; 
	private final int SUCCESSCODE=201; 
	private final int ACCEPTCODE=202; 
	private String Orders="orders/";
	private String Trades="trades/";
	private String Wait="?wait";
	private String requestTail="/request";
	private String Detail="?details";
	
	
	
	
	
	
	/**
	 * 获取Json数据头
	 * 
	 * @return Json数据头
	 * */
	private Map<String,Object> getJsonRequestHeaderMap(){
		Map<String,Object> RequestHeaderMap=new HashMap<String,Object>();
		// Kept as the lookup key when the package info call throws NameNotFoundException.
		String packageName="com.quanonix.ticket.generic";
		try {
			PackageInfo packageInfo = BaseApplication.context.getPackageManager().getPackageInfo(BaseApplication.context.getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		// The app id is chosen by package name from the configured map.
		RequestHeaderMap.put("X-Api-AppId", AppConfigMessages.appConfigMessagesHM.get(packageName).getXApiAppId());
		RequestHeaderMap.put("Accept", "application/json");
		return RequestHeaderMap;
	}
	
	/**
	 * 创建订单
	 * 
	 * @param orderObject 输入参数
	 * @param orderNo 订单号前缀
	 * @return Map<String,Object> 封装结果
	 * */
	public Map<String,Object> createOrder(BaseCreateOrderObject orderObject,final String orderNo){
		Map<String,Object> response;
		//订单号 = 前缀 + 随机数
		orderObject.setCreateOrderNo(orderNo+AndroidUtil.getRandom());

		//URL路径
		String requestURL = getTicketURL(Orders+orderObject.getCreateOrderNo()+Wait);
		
		//Json数据头
		Map<String,Object> requestHeaderMap=getJsonRequestHeaderMap();
		
		//复制输出对象(避免影响原输出对象)
		BaseCreateOrderObject out=orderObject.getCopyCat();
		
		//请求网络
		response=requestNetPut(out, null, requestURL, "application/json", UTF_CODE, UTF_CODE, SUCCESSCODE, ACCEPTCODE, requestHeaderMap, CreateOrderResponse.class);
		// Added after getResponse, so callers get the order number whether the result is Success
		// or Fail.
		response.put(CREATE_ORDER_NO, orderObject.getCreateOrderNo());
		return response;
		
	}
	
	/**
	 * 创建支付
	 * 
	 * @param orderObject 订单
	 * @param payMessage 支付借口信息（微信或支付宝）
	 * @param total 金额
	 * @param platfrom 平台
	 * @param channel 支付方式（缩写）
	 * @return Map<String,Object> 封装结果
	 * */
	public Map<String,Object> createTrades(BaseCreateOrderObject orderObject,PayMessage payMessage,String total,String platfrom,String channel){
		Map<String,Object> response;
		// The trade number is the order number, so createOrder must have set it.
		orderObject.setCreateTradeNo(orderObject.getCreateOrderNo());	
		//URL路径
		String requestURL=getTicketURL(Trades+WXOrderAddHead+(orderObject.getCreateTradeNo())+Wait);
		//Json数据头
		Map<String,Object> requestHeaderMap=getJsonRequestHeaderMap();
		//输出实例
		CreateTradesRequest createTradesRequest=new CreateTradesRequest();
		createTradesRequest.platform = platfrom;
		createTradesRequest.channel = channel;
		createTradesRequest.orderId = orderObject.getCreateOrderNo();
		createTradesRequest.user = orderObject.getUser();
		createTradesRequest.title = payMessage.getTitle();
		createTradesRequest.body = payMessage.getBody();
		// The amount string is converted by AndroidUtil.moneyToCent before being sent as text.
		createTradesRequest.total = AndroidUtil.moneyToCent(total).toString();
		//请求网络
		response=requestNetPut(createTradesRequest, null, requestURL, "application/json", UTF_CODE, UTF_CODE, SUCCESSCODE, ACCEPTCODE, requestHeaderMap, CreateTradeResponse.class);
		response.put(CREATE_TRADE_NO, orderObject.getCreateTradeNo());
		

		return response;
	}
	
	
	public Map<String,Object> qryCreateTrades(String id,Class<?> reponseClass){
		Map<String,Object> response;
		//URL路径
		String requestURL=getTicketURL(Trades+WXOrderAddHead+id+requestTail);
		//Json数据头
		Map<String,Object> requestHeaderMap=getJsonRequestHeaderMap();
		//请求
		response=requestNetGet(requestURL, "application/json", UTF_CODE, SUCCESSCODEEX, requestHeaderMap,reponseClass,false);
		return response;
		
	}
	
	public Map<String,Object> qryTradesResult(String id){
		Map<String,Object> response;
		//URL路径
		String requestURL=getTicketURL(Trades+WXOrderAddHead+id+Detail);
		//Json数据头
		Map<String,Object> requestHeaderMap=getJsonRequestHeaderMap();
		//请求
		response=requestNetGet(requestURL, "application/json", UTF_CODE, SUCCESSCODEEX, requestHeaderMap,TradesResultResponse.class,false);
		return response;
	}
	/**
	 * 根据订单号查询结果
	 * @param id 订单号
	 * @return 封装结果
	 */
	public Map<String,Object> qryOrdersResult(String id){
		Map<String,Object> response;
		//URL路径
		String requestURL=getTicketURL(Orders+id+Detail);
		//Json数据头
		Map<String,Object> requestHeaderMap=getJsonRequestHeaderMap();
		//请求
		response=requestNetGet(requestURL, "application/json", UTF_CODE, SUCCESSCODEEX, requestHeaderMap,TradesResultResponse.class,true);
		return response;
	}
	/**
	 * Get请求网络
	 * 
	 * @param requestURL 请求URL
	 * @param contentType 请求的数据格式
	 * @param inencoding 接收响应的编码
	 * @param successCode 成功标志
	 * @param requestHeaderMap 头部信息
	 * @param responseClass 反序列化受响应的class
	 * @param needRemoveIllKey 是否去除多余的字符
	 * @return 封装结果
	 * */
	private Map<String,Object> requestNetGet(String requestURL,String contentType,String inencoding,
			int successCode,Map<String,Object> requestHeaderMap,Class<?> responseClass,boolean needRemoveIllKey){
		Map<String,Object> response;
		Log.e("requestNetGet", requestURL);
		//执行GET请求网络
		response=HttpService.executeHttpGet(requestURL, contentType, requestHeaderMap, inencoding, successCode);
		Gson gson=new Gson();
		//封装返回数据
		return getResponse(gson,response,successCode,responseClass,needRemoveIllKey);
	}
	
	/**
	 * Put请求网络
	 * 
	 * @param object 输出实例
	 * @param outfile 文件（图片）
	 * @param requestURL 请求URL
	 * @param contentType 请求的数据格式
	 * @param outencoding 发送请求数据的编码
	 * @param inencoding 接收响应的编码
	 * @param successCode 成功标志
	 * @param acceptCode 成功标志
	 * @param requestHeaderMap 头部信息
	 * @param responseClass 反序列化受响应的class
	 * @return 封装结果
	 * */
	private Map<String,Object> requestNetPut(Object object,File outfile,String requestURL,String contentType,
			String outencoding,String inencoding,int successCode,int acceptCode,Map<String,Object> requestHeaderMap,Class<?> responseClass){
		String requestJson=null;
		Map<String,Object> response;
		Gson gson=new Gson();
		Log.e("requestURL", requestURL);
		// With no object, requestJson stays null and the PUT goes out without a JSON body.
		if(object!=null){
			//封装订单 序列化，去除BOM
			String request=deleteBOM(gson.toJson(object));
	        try {
				// The Gson text is parsed and re-serialized through JSONObject; on JSONException
				// only the message is logged, requestJson stays null and the request is still
				// sent.
				JSONObject jsonObject = new JSONObject(request);
				requestJson=jsonObject.toString();
				Log.e("requestNetPut",requestJson);
			} catch (JSONException e) {
				Log.e(requestURL,e.getMessage());
			}
			
		}
		//执行PUT请求
		response=HttpService.executeHttpPut(requestURL, contentType, requestHeaderMap, requestJson, outfile, outencoding, inencoding, successCode);
		//封装返回数据
		return getResponse(gson,response,Integer.valueOf(acceptCode).equals(response.get("returnCode"))?acceptCode:successCode,responseClass,false);
	}
	
	/**
	 * 封装返回数据
	 * 
	 * @param gson json序列化/发序列化 对象
	 * @param response 请求结果
	 * @param successCode 成功标志
	 * @param responseClass 反序列化受响应的class
	 * @param needRemoveIllKey 是否去除多余的字符
	 * @return Map<String,Object> 封装结果
	 */
	private Map<String,Object> getResponse(Gson gson,Map<String,Object> response,int successCode,Class<?> responseClass,boolean needRemoveIllKey){
		Object responseObject=null;
		String result;
		// A missing "result" value logs as the text "null".
		Log.e("getResponse",String.valueOf(response.get("result")));
		// A missing returnCode or a code other than successCode yields Fail with no RESULTOBJECT.
		if(response.containsKey("returnCode")){
			if(successCode==(Integer)response.get("returnCode")){
				result=WX_SUCCESS;
				// Success without a result key still reports Success, but adds no RESULTOBJECT.
				if(response.containsKey("result")){
					String responseString=(String)response.get("result");
					if(needRemoveIllKey){
						responseString=responseString.replace("@", "");
					}
					if(responseClass==String.class){
						responseObject=responseString;
					}else{
						responseObject=gson.fromJson(responseString, responseClass);
					}
				}
			}else{
				result=WX_FAIL;
			}
		}else{
			result=WX_FAIL;
		}
		// The raw keys are removed from the same map HttpService returned, so any other keys it
		// holds pass through to the caller.
		response.remove("returnCode");
		response.remove("result");
		response.put(RESULT, result);
		if(responseObject!=null){
			response.put(RESULTOBJECT, responseObject);
		}
		return response;
	}
	
	/**
	 * 获取路径
	 * 
	 * @param requestURL 部分URl
	 * @return 合并后的url，未配置时为空字符串
	 */
	private String getTicketURL(String requestURL){
		String ticketURL="";
        if (Configure.getTradesURL() != null && !Configure.getTicketURL().equalsIgnoreCase(""))
        {
        	// For example, orders/X?wait becomes <trades base>/api/orders/X?wait.
        	ticketURL = Configure.getTradesURL() + "/api/" + requestURL;
        }
		return ticketURL;
	}
	
	/**
	 * 删除bom
	 * 
	 * @param string 原字符串
	 * @return 删除bom后的字符串
	 */
	private String deleteBOM(String string){
        //删除附加在JSON字符串头的UTF-8的BOM
        if (string.startsWith("\uFEFF"))
        {
            // Only one leading byte order mark is removed; any later ones stay in the string.
            string = string.substring(1);
        }
        return string;
	}
}
