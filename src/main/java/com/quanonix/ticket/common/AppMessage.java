/*
 * Turns result codes, given as strings, into user-facing messages from a fixed table filled once
 * when the class loads. The two lookups differ only in what a code missing from the table yields.
 * The one-argument form builds a generic error text carrying the code; the two-argument form
 * returns the caller's default.
 */
package com.quanonix.ticket.common;

import java.util.HashMap;
import java.util.Map;

public class AppMessage {

	/**
	 * Filled only in the static block and only read afterwards, so lookups need no locking.
	 */
	private static final Map<String, String> appMsgMap = new HashMap<String, String>();
	static {
		// 0--99
		appMsgMap.put("0", "成功");
		appMsgMap.put("1", "连接数据库失败");
		appMsgMap.put("2", "你选择的座椅正在维修，请重新选择!");
		appMsgMap.put("3", "座位已被他人选择!");
		appMsgMap.put("4", "没有足够的连续座位!");
		appMsgMap.put("5", "请检查网络连接!");
		appMsgMap.put("6", "场次信息无效!");
		appMsgMap.put("10", "日期区间超过2天!");
		appMsgMap.put("11", "每次只能提交1个锁位请求!");
		appMsgMap.put("12", "每笔订单最大锁位数为6个!");
		appMsgMap.put("13", "该场次即将播映，不允许购买!");

        //常见错误码
		appMsgMap.put("51200", "用户已存在");
		appMsgMap.put("51201", "身份证已存在");
		appMsgMap.put("51202", "email已存在");
		appMsgMap.put("51203", "其他注册信息错误");
		appMsgMap.put("51204", "用户名过长（不超过30个字符）");
		appMsgMap.put("51390", "登陆类型错误");
        appMsgMap.put("51451", "同一用户的验证信息已存在");
		appMsgMap.put("51499", "用户名或密码错误");
		appMsgMap.put("51501", "会员卡不存在或会员卡用户资料错误");
		appMsgMap.put("51503", "用户不存在");
		appMsgMap.put("51505", "会员卡已被绑定");
		appMsgMap.put("51500","无法获取对应影院的会员卡相关信息");
		appMsgMap.put("51650", "该用户暂无任何会员卡");
		appMsgMap.put("51699", "会员卡卡号或密码错误");
		appMsgMap.put("51698", "会员卡未在该影院绑定");
		appMsgMap.put("51651", "绑定参数不足");
		appMsgMap.put("53100", "令牌不可用");
		appMsgMap.put("53101", "会员卡不可修改");
		appMsgMap.put("53103", "会员卡密码不可为空");

        appMsgMap.put("51160","未找到相关影院");
        appMsgMap.put("51150","未找到相关影片");
        appMsgMap.put("51701","会员卡未绑定具体用户");
		appMsgMap.put("51702","会员卡密码不可为空用");

        // 卖品订单相关
        appMsgMap.put("53001", "卖品订单不存在");
        appMsgMap.put("53002", "卖品订单列表数目不匹配");
        appMsgMap.put("53003", "卖品订单操作失败");
        appMsgMap.put("53004", "卖品订单已经退货");
        appMsgMap.put("53005", "卖品订单已经取货");
		// Key 53100 is put twice; this later put replaces the earlier value, so lookups return
		// this text.
		appMsgMap.put("53100", "令牌不存在");
        appMsgMap.put("53006", "卖品订单无卖品");
        appMsgMap.put("53007", "用户无卖品订单");

		appMsgMap.put("99", "未知错误");
        appMsgMap.put("105", "无接口调用权限");

		// -1 and 99 map to the same message, so both codes read the same to the user.
		appMsgMap.put("-1", "未知错误");
		appMsgMap.put("100", "参数异常");
		appMsgMap.put("101", "参数为空");
		appMsgMap.put("102", "格式错误");
		appMsgMap.put("103", "类型不支持");

		appMsgMap.put("200", "验证异常");
		appMsgMap.put("210", "无效登录凭据");
		appMsgMap.put("212", "无效用户");
		appMsgMap.put("213", "无效密码");
		appMsgMap.put("214", "凭据未绑定");
		appMsgMap.put("215", "令牌无效或者已过期");
		appMsgMap.put("300", "处理异常");
		appMsgMap.put("301", "无效操作");
		appMsgMap.put("302", "无效返回结果");
        appMsgMap.put("303", "处理超时");
	}

	public static String getAppMessage(String msgKey) {
		String message = appMsgMap.get(msgKey);
		if (message == null) {
			// E.g. code 999 gives the generic text ending in "error code：999"; a null code ends in
			// "null" because the map holds no null key.
			message = "系统出错！error code：" + msgKey;
		}
		return message;
	}

	public static String getAppMessage(String msgKey, String msgDefault) {
		String message = appMsgMap.get(msgKey);
		if (message == null) {
			// The default is returned as given, so a null default yields null for an unknown code.
			message = msgDefault;
		}
		return message;
	}
}
