/*
 * Lets checked throwables travel through code that may only throw unchecked exceptions. wrap
 * returns a RuntimeException unchanged and wraps anything else. getCause and printStackTrace then
 * delegate to the wrapped throwable.
 */
package com.renmetec.kuizhaoyi.utils;

public class UtilsJsonMapperNestedException extends RuntimeException {
	
	private static final long serialVersionUID = 5893258079497055346L;

	private Throwable throwable;
	
	private UtilsJsonMapperNestedException(Throwable throwable){
		this.throwable = throwable;
	}
	
	public static RuntimeException wrap(Throwable throwable){
		return (throwable instanceof RuntimeException) ? (RuntimeException) throwable : new UtilsJsonMapperNestedException(throwable);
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
