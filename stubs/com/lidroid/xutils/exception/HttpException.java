// Stand-in for xUtils 2 (com.lidroid.xutils), which cannot be had here: a plain stand-in.
package com.lidroid.xutils.exception;

/**
 * Carries no exception code, unlike xUtils 2's HttpException.
 */
public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
