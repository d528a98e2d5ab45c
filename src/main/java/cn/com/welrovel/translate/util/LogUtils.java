/*
 * Wraps android.util.Log with the fixed tag "translate". The Throwable overload logs an empty
 * message followed by the stack trace.
 */
package cn.com.welrovel.translate.util;

import android.util.Log;

/**
 * 日志工具, 统一使用一个TAG
 */
public class LogUtils {
	private static final String TAG = "translate";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable tr) {
		Log.e(TAG, "", tr);
	}
}
