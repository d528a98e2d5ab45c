/*
 * Reads the "isLogin" flag from the "config" preferences on every call, and gives false if the
 * flag was never written.
 */
package cn.com.welrovel.translate.util;

import android.content.Context;

/**
 * 功能判断
 */
public class FunctionUtils {

	/** 是否已登录 */
	public static boolean isLogin() {
		return UIUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isLogin", false);
	}
}
