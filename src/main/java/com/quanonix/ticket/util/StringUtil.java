/*
 * isEmpty only forwards to AndroidUtil.isEmpty and adds no rule of its own.
 */
package com.quanonix.ticket.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return AndroidUtil.isEmpty(str);
	}
}
