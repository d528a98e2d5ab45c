// Stand-in for xUtils 2 (com.lidroid.xutils), which cannot be had here: a plain stand-in.
package com.lidroid.xutils.http;

/**
 * Holds only the result, unlike xUtils 2's status and header fields.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
