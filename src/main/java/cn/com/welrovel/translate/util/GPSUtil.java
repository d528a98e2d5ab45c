/*
 * Returns true when either the GPS provider or the network provider is enabled, and false only
 * when both are off.
 */
package cn.com.welrovel.translate.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位开关
 */
public class GPSUtil {

	/** GPS或网络定位任一打开即为true */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
