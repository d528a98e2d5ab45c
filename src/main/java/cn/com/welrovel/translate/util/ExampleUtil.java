/*
 * Two small checks: whether a string is null or blank, and whether the device currently has a
 * connected network.
 */
package cn.com.welrovel.translate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送用到的小工具
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 当前网络是否已连接 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
