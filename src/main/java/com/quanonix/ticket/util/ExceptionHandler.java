/*
 * Base for handlers that each react to one exception type, mostly with a toast. The handled type
 * is read at construction from the subclass's generic superclass. handle checks an exception with
 * isHandleableTo before casting it and passing it to handleInternal. An exact class match is
 * always accepted, but a subclass is accepted only when the handler was built with handleSubclass
 * true, which is the default. The static handlers cover socket errors, timeouts, XML parse errors
 * and any other exception, and are collected in DEFAULTS.
 */
package com.quanonix.ticket.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 异常处理基类，异常处理主要用于toast提示。<br>
 * 默认的处理器次序为：<br>
 * <ul>
 * <li>{@link ExceptionHandler#NET_ERROR}</li>
 * <li>{@link ExceptionHandler#TIMEOUT}</li>
 * <li>{@link ExceptionHandler#DATA_ERROR_PULL}</li>
 * <li>{@link ExceptionHandler#DATA_ERROR_SAX}</li>
 * <li>{@link ExceptionHandler#UNKNOWN}</li>
 * </ul>
 * <p>
 * 本類是泛型类。子类必须申明泛型参数，且泛型参数必须是{@link Exception}的非数组子类。
 * <p>构造函数调用{@code super(false)}时，本处理器只处理与泛型参数类型完全相同的异常。
 * 
 * @param <T>
 *            必须，要处理的异常类型。
 * @see #handle
 */
public abstract class ExceptionHandler<T extends Exception> {

	public static final String NET_ERROR_MESSAGE = "当前网络异常";
	public static final String TIMEOUT_MESSAGE = "请求超时";
	public static final String DATA_ERROR_MESSAGE = "数据异常";
	public static final String UNKNOWN_MESSAGE = "未知异常";

	private static final Logger LOGGER = LoggerFactory.getLogger("ExceptionHandler");

	/**
	 * Shows NET_ERROR_MESSAGE as a short toast for a SocketException or any of its subclasses.
	 */
	public static final ExceptionHandler<SocketException> NET_ERROR = new ExceptionHandler<SocketException>() {
		@Override
		protected void handleInternal(Context ctx, SocketException e) {
			Toast.makeText(ctx, NET_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
		}
	};

	public static final ExceptionHandler<SocketTimeoutException> TIMEOUT = new ExceptionHandler<SocketTimeoutException>() {
		@Override
		protected void handleInternal(Context ctx, SocketTimeoutException e) {
			Toast.makeText(ctx, TIMEOUT_MESSAGE, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Accepts XmlPullParserException and its subclasses without showing anything. handle still
	 * logs the exception and returns true.
	 */
	public static final ExceptionHandler<XmlPullParserException> DATA_ERROR_PULL = new ExceptionHandler<XmlPullParserException>() {
		@Override
		protected void handleInternal(Context ctx, XmlPullParserException e) {
		}
	};
	
	/**
	 * Same as DATA_ERROR_PULL, but for SAXException.
	 */
	public static final ExceptionHandler<SAXException> DATA_ERROR_SAX = new ExceptionHandler<SAXException>() {
		@Override
		protected void handleInternal(Context ctx, SAXException e) {
		}
	};
	
	/**
	 * Typed as Exception with subclasses allowed, so isHandleableTo is true for every exception.
	 * It does nothing beyond the log written in handle.
	 */
	public static final ExceptionHandler<Exception> UNKNOWN = new ExceptionHandler<Exception>() {
		@Override
		protected void handleInternal(Context ctx, Exception e) {
		}
	};

	/**
	 * 默认考虑的异常，次序为：<br>
	 * <ul>
	 * <li>{@link ExceptionHandler#NET_ERROR}</li>
	 * <li>{@link ExceptionHandler#TIMEOUT}</li>
	 * <li>{@link ExceptionHandler#DATA_ERROR_PULL}</li>
	 * <li>{@link ExceptionHandler#DATA_ERROR_SAX}</li>
	 * <li>{@link ExceptionHandler#UNKNOWN}</li>
	 * </ul>
	 */
	public static final ExceptionHandler<?>[] DEFAULTS = {
		NET_ERROR, TIMEOUT, DATA_ERROR_PULL, DATA_ERROR_SAX, UNKNOWN};

	/**
	 * Whether an exception whose class only extends exceptionType is accepted. The value is fixed
	 * at construction.
	 */
	private final boolean handleSubclass;
	/**
	 * Field initializers run before the constructor body, so the type is resolved whichever
	 * constructor is used. If it cannot be resolved, construction fails with
	 * IllegalArgumentException.
	 */
	private final Class<T> exceptionType = getGenericTypeClassInstance();

	protected ExceptionHandler() {
		this(true);
	}

	protected ExceptionHandler(boolean handleSubclass) {
		this.handleSubclass = handleSubclass;
	}

	/**
	 * 异常处理方法的入口。<br/>
	 * 
	 * @param ctx
	 *            {@link Context}必须。
	 * @param e
	 *            {@link Exception}必须。
	 * @return true：已处理。<br/>
	 *         false：未处理。
	 * @see #isHandleableTo
	 * @see #handleInternal
	 */
	public final boolean handle(Context ctx, Exception e) {
		boolean handled;

		if (isHandleableTo(e)) {
			// The cast cannot fail, because isHandleableTo has just confirmed that e is an
			// exceptionType instance. A null e fails earlier, with NullPointerException inside
			// isHandleableTo.
			handleInternal(ctx, exceptionType.cast(e));
			LOGGER.info("Exception is handled, actual type [{}], message [{}]", e.getClass().getName(), e.getMessage());
			handled = true;
		} else {
			LOGGER.warn("Exception is not handled, reg-type [{}] is not assignable to actual type [{}], or handleSubclass is false", exceptionType.getName(), e.getClass().getName());
			handled = false;
		}

		return handled;
	}

	/**
	 * 利用反射，得到泛型参数的类，若带有泛型参数是 {@link ParameterizedType}或泛型数组会直接抛出异常。
	 * 
	 * @return 得到Class实例。
	 */
	@SuppressWarnings("unchecked")
	private Class<T> getGenericTypeClassInstance() {
		final Class<?> subClass = this.getClass();
		// A class written as extends ExceptionHandler<X> sees the parameterized type
		// ExceptionHandler<X> here. A raw subclass, or one that extends a non-generic subclass,
		// sees a plain Class and is rejected.
		final Type thisClass = subClass.getGenericSuperclass();

		if (thisClass instanceof Class<?>) {
			throw new IllegalArgumentException("Missing type parameter.");
		} else {
			final ParameterizedType thisGenericClass = (ParameterizedType) thisClass;
			// The first type argument must be a plain, non-array class assignable to Exception.
			// Type variables, wildcards, and parameterized or array types are refused below.
			final Type typeArgument = thisGenericClass.getActualTypeArguments()[0];
			if (typeArgument instanceof Class<?>) {
				final Class<?> c = (Class<?>) typeArgument;
				if (c.isArray()) {
					throw new IllegalArgumentException("Type-argument cannot be array-type");
				}

				if (!Exception.class.isAssignableFrom(c)) {
					throw new IllegalArgumentException("Type-argument can just use the subclass of Exception");
				}

				return (Class<T>) c;
			} else if (typeArgument instanceof ParameterizedType) {
				throw new IllegalArgumentException("Type-argument cannot be ParameterizedType");
			} else if (typeArgument instanceof GenericArrayType) {
				throw new IllegalArgumentException("Type-argument cannot be GenericArrayType");
			} else if (typeArgument instanceof WildcardType) {
				throw new IllegalArgumentException("Type-argument cannot be WildcardType");
			} else {
				throw new IllegalArgumentException("Type-argument cannot determine a known type");
			}
		}
	}

	/**
	 * 具体异常的处理方法。
	 * <p>
	 * <b>注意：</b>本方法体内的异常已转换为{@link #exceptionType}类型。
	 * 
	 * @param ctx
	 *            {@link Context}必须。
	 * @param e
	 *            {@link Exception}必须。
	 */
	protected abstract void handleInternal(Context ctx, T e);

	/**
	 * 获取本处理器要处理的异常类型。
	 * 
	 * @return {@code Class<T>}异常类的类。
	 */
	public final Class<T> getExceptionType() {
		return this.exceptionType;
	}

	/**
	 * @return true：处理子类。<br/>
	 *         false：只处理本类。
	 */
	public final boolean isHandleSubclass() {
		return this.handleSubclass;
	}

	/**
	 * 给定的异常是否是本处理器可以处理。
	 * 
	 * @param e
	 *            {@link Exception}必须。
	 * @return true：可以处理。
	 */
	public final boolean isHandleableTo(Exception e) {
		boolean subclass = true;

		// Example: TIMEOUT given a SocketTimeoutException returns true here. UNKNOWN given any
		// other exception falls through and is accepted as a subclass of Exception.
		if (exceptionType.equals(e.getClass())) {
			return true;
		}

		// A handler built with handleSubclass false gets false here for every class other than
		// exceptionType itself.
		if (!handleSubclass || !exceptionType.isAssignableFrom(e.getClass())) {
			subclass = false;
		}
		return subclass;
	}
}
