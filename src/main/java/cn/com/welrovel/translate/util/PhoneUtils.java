/*
 * Reports whether external storage is mounted, and the screen width in pixels for the current
 * orientation.
 */
package cn.com.welrovel.translate.util;

import android.content.Context;
import android.os.Environment;

/**
 * 手机信息
 */
public class PhoneUtils {

	/** SD卡是否挂载 */
	public static boolean isHaveSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 屏幕宽度(px) */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
