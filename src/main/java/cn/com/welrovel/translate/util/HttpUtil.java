/*
 * Sends asynchronous GET requests through one AsyncHttpClient shared by every caller; results
 * arrive through the given handler.
 */
package cn.com.welrovel.translate.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 异步http请求
 */
public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
