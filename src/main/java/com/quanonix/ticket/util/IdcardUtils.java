/*
 * Checks 15- and 18-character identity card numbers and extracts the parts of the birth date. A
 * 15-digit number is checked only by its birth date; an 18-character one also needs 17 digits plus
 * a check character matching the weighted sum.
 */
package com.quanonix.ticket.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证（15位、18位）校验及取出生年月日
 */
public class IdcardUtils {

	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean validateCard(String idCard) {
		String card = idCard.trim();
		if (card.matches("\\d{15}")) {
			return validateBirth(getBirth(card));
		}
		if (!card.matches("\\d{17}[0-9Xx]") || !validateBirth(getBirth(card))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		// The weighted sum modulo 11 indexes CHECK_CODES: a sum of 57 gives 57 % 11 = 2, so the
		// last character must be 'X' or 'x'.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
	}

	public static String getYearByIdCard(String idCard) {
		// No validation here: a card not 15 characters long needs at least 14, or substring
		// throws.
		return getBirth(idCard.trim()).substring(0, 4);
	}

	public static String getMonthByIdCard(String idCard) {
		return getBirth(idCard.trim()).substring(4, 6);
	}

	public static String getDateByIdCard(String idCard) {
		return getBirth(idCard.trim()).substring(6, 8);
	}

	/** yyyyMMdd，15位身份证为19yyMMdd */
	private static String getBirth(String card) {
		return card.length() == 15 ? "19" + card.substring(6, 12) : card.substring(6, 14);
	}

	private static boolean validateBirth(String birth) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
		// over, and the line below also rejects future dates.
		format.setLenient(false);
		try {
			return !format.parse(birth).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
