/*
 * Date helpers that move the current or a given date by days or months and print it as yyyy-MM-dd.
 * Other helpers parse and reformat "yyyy-MM-dd HH:mm:ss" strings, falling back to the epoch base
 * time when the input is empty or unparsable. All methods share three static formatters that use
 * the default locale and time zone.
 */
package com.quanonix.ticket.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {

	/**
	 * Date-only pattern used by the month and day shifting helpers.
	 */
	private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Minute-precision pattern, used only by the public single-argument parse.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Second-precision pattern used both for parsing and for printing in getStringDateTime.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final DateFormat formatEx = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * GregorianCalendar clamps the day when the target month is shorter. For example, Jan 31 plus
	 * 1 month gives the last day of February, and a negative argNum moves back.
	 */
	public static String getMonthFormate(int argNum) {
		Date date = new Date();
		Calendar calendar   =   new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, argNum);

		date   =   calendar.getTime();
		return sDateFormat.format(date);
	}
	
	public static String getDateFormat(int days) {
		String resultDate = null;
		// Zero formats today directly. Any other value shifts the calendar, so 2 gives two days
		// ahead and -5 gives five days back.
		if(days == 0) {
			resultDate = sDateFormat.format(new Date());
		} else {
			Date date = new Date();
			Calendar calendar   =   new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, days); //在日历上加几天得到想要获得的天数 比如加个2就是两天,减个5就是五天
			date   =   calendar.getTime();
			
			resultDate = sDateFormat.format(date);
		}
		if(resultDate == null)
			resultDate = "2012-12-24";
		return resultDate;  
	}
	
	public static String getDateFormatDay(Date date, int days) {
		Calendar calendar   =   new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		date   =   calendar.getTime(); 
		return sDateFormat.format(date);  
	}
	
	/**
	 * 1 to 9 are zero-padded ("7" becomes "07") and 10 to 31 print as they are. Zero, negatives
	 * and 32 or more all become "01".
	 */
	public static String formateDate(int argDate) {
		return argDate > 0 && argDate < 10 ? "0" + argDate : argDate >= 10 && argDate < 32 ? "" + argDate : "01" ;
	}
	
	/**
	 * Epoch milliseconds rendered as a decimal string.
	 */
	public static String getTimeMillis() {
		Long time = System.currentTimeMillis();
		String timeMillis = time.toString();
		return timeMillis;
	}
	
	public static String getStringDateTime(String showTimeStr) {
		
		Date baseDate;
		// Input that is empty, or that fails to parse (a date without a time, for example), ends
		// up as the epoch base time. The result is always a full "yyyy-MM-dd HH:mm:ss" string.
		if(AndroidUtil.isEmpty(showTimeStr)) {
			baseDate = getBaseTime();
		} else {
			baseDate = getStringDateToDate(showTimeStr,formatEx);
		}
		if (baseDate == null) {
			baseDate = getBaseTime();
		}
		return formatEx.format(baseDate);
	}
	
	private static Date getBaseTime() {
		// Parsed in the default time zone, so the Date matches epoch zero only when that zone is
		// UTC.
		String showTimeStr = "1970-01-01 00:00:00";
		return getStringDateToDate(showTimeStr, formatEx);
	}
	
	/**
	 * Description: 时间字符串转换为日期，失败时返回null
	 * @param showTimeStr
	 * @param tempFormat
	 * @return
	 */
	private static Date getStringDateToDate(String showTimeStr, DateFormat tempFormat) {
			Date showDate = null;
			// Null or empty input skips parsing and yields null. A ParseException is printed and
			// also yields null.
			if (showTimeStr != null && !showTimeStr.equals("")) {
				
				try {
					showDate = tempFormat.parse(showTimeStr);
				} catch (ParseException e) {
					e.printStackTrace();
					showDate = null;
				}
			}
			return showDate;
	}
	
	/**
	 * Expects "yyyy-MM-dd HH:mm". Callers must handle a null result.
	 */
	public static Date getStringDateToDate(String showTimeStr) {
		return getStringDateToDate(showTimeStr, format);
	}
	
	
}
