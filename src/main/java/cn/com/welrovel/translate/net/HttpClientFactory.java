/*
 * Returns a new DefaultHttpClient on every call; the https flag does not change what is built.
 */
package cn.com.welrovel.translate.net;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 创建HttpClient
 */
public class HttpClientFactory {

	/** https时也用默认的SchemeRegistry(含http与https) */
	public static AbstractHttpClient create(boolean https) {
		return new DefaultHttpClient();
	}
}
