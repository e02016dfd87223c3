/*
 * Converts Chinese text to lowercase ASCII pinyin with one lazily created ICU transliterator,
 * guarded by synchronized because all callers share it.
 */
package com.quanonix.ticket.util;

import android.icu.text.Transliterator;

public class PinyinUtil {

	private static Transliterator transliterator;

	/**
	 * 汉字转小写拼音（无空格），如"上海"为"shanghai"
	 */
	public static synchronized String getPinYin(String chinese) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
		}
		return transliterator.transliterate(chinese).replace(" ", "");
	}
}
