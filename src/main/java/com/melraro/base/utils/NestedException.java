/*
 * Turns any Throwable into an unchecked exception: wrap() returns runtime exceptions unchanged and
 * wraps the rest, reporting their cause and stack trace.
 */
package com.melraro.base.utils;

/**
 * 嵌套异常类
 * */
public class NestedException extends RuntimeException {
	private static final long serialVersionUID = 5893258079497055346L;

	private Throwable throwable;

	private NestedException(Throwable t) {
		this.throwable = t;
	}

	public static RuntimeException wrap(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new NestedException(t);
	}

	@Override
	public Throwable getCause() {
		return throwable;
	}

	@Override
	public void printStackTrace() {
		throwable.printStackTrace();
	}
}
