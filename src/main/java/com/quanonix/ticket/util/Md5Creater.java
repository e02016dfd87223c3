/*
 * Computes the uppercase hexadecimal MD5 digest of a string's bytes, in UTF-8 by default, as a
 * 32-character string.
 */
package com.quanonix.ticket.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Md5Creater {
	private static final Logger LOGGER = LoggerFactory.getLogger("Md5Creater");

	private final static char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private Md5Creater() {

	}

	/**
	 * UTF-8的md5。
	 */
	public static String md5Hash(String string) {
		Charset utf = Charset.forName("UTF-8");
		return md5Hash(string, utf);
	}

	/**
	 * 计算一个字符串的MD5字符串，使用给定的编码。
	 * 
	 * <p>
	 * 异常不传递，让程序崩。
	 * 
	 * @param string
	 *            {@link String}必须。
	 * @param charset
	 *            {@link Charset}必须。必须是JVM所支持的编码。
	 * @return 大写十六进制的MD5字符串。
	 */
	private static String md5Hash(String string, Charset charset) {
		try {
			// MD5 yields 16 bytes, and each byte becomes two hex characters, which fills exactly
			// 32 slots.
			char[] md5Chars = new char[32];
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(string.getBytes(charset.name()));
			byte[] digest = md5.digest();

			int index = 0;
			for (byte b : digest) {
				// The byte is sign-extended to int, but masking with 0xf after the shift keeps
				// only the high nibble. Example: byte -1 (0xFF) gives index 15 both times, so
				// "FF".
				md5Chars[index++] = HEX_DIGITS[b >>> 4 & 0xf];
				md5Chars[index++] = HEX_DIGITS[b & 0xf];
			}

			return String.valueOf(md5Chars);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error("Cannot find MD5 digest algorithm");
			// Both failures are rethrown as AssertionError, so callers never handle checked
			// exceptions.
			throw new AssertionError(e);
		} catch (UnsupportedEncodingException e) {
			// 不应该发生
			LOGGER.error("Cannot find {} charset", charset.name());
			throw new AssertionError(e);
		}
	}
}
