/*
 * Holds string constants for analytics events and their parameters; some event values are display
 * labels, while others, such as all the parameter keys, equal their own field names.
 */
package com.quanonix.ticket.umeng.analytics;

/**
 * The fields are static but not final, so any code can reassign them at runtime.
 */
public class AnalyticParamValue {
	//观影历史记录点击
	public static String click_watchedfilm="click_watchedfilm";
	//点击购票按钮
	public static String click_orderfilm="点击购票按钮";
	//锁座失败
	public static String click_seat_lockfail="锁位不成功";
	//锁座成功
	public static String click_seat_locksuccess="锁位成功";
	//购票成功
	public static String order_film_success="购票成功";
	//购票失败
	public static String order_film_fail="购票失败";
	//影院名
	public static String order_success_cinemaname="影院名";
	//影片名
	public static String order_success_filmname="影片名";
	//价格
	public static String order_success_price="价格";
	//影片时间
	public static String order_success_filmtime="影片时间";
	
	//影院名称
	public static String cinemaname="cinemaname";
	//影片名称
	public static String filmname="filmname";
	//影片时间
	public static String filmtime="filmtime";
	//购票方式
	public static String buymethod="buymethod";
	//总金额
	public static String totalmoney="totalmoney";
	//购票张数
	public static String ticketcount="ticketcount";
}
