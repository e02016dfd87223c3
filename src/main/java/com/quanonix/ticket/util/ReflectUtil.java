/*
 * Singleton that creates an object from a class name through its no-argument constructor; any
 * failure prints the stack trace and returns null.
 */
package com.quanonix.ticket.util;

public class ReflectUtil {

	private static final ReflectUtil INSTANCE = new ReflectUtil();

	private ReflectUtil() {
	}

	public static ReflectUtil getInstance() {
		return INSTANCE;
	}

	public Object NewInstance(String className) {
		try {
			return Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
