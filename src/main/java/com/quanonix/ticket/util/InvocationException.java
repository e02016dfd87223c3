/*
 * Runtime exception for failed reflective calls, whose constructors accept only Exception causes.
 * getCause narrows its return type to Exception and returns null when no cause was given.
 */
package com.quanonix.ticket.util;

/**
 * 反射调用异常。
 */
public class InvocationException extends RuntimeException {
	private static final long serialVersionUID = 1652258228695254543L;

	public InvocationException() {
		super();
	}

	public InvocationException(String argDetailMessage) {
		super(argDetailMessage);
	}

	public InvocationException(Exception argThrowable) {
		super(argThrowable);
	}

	public InvocationException(String argDetailMessage, Exception argThrowable) {
		super(argDetailMessage, argThrowable);
	}

	@Override
	public final Exception getCause() {
		return (Exception) super.getCause();
	}
}
