// Stand-in for the JPush Android SDK (cn.jpush.android.api), which cannot be had here: a plain stand-in.
// No push service runs; the alias is kept in this stand-in's own preferences ("JPushInterface", key "alias").
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private JPushInterface() {
	}

	/**
	 * This does nothing here, whereas the real SDK's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	/** A null alias leaves the kept alias unchanged, as the SDK does; tags are not kept. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			context.getSharedPreferences("JPushInterface", Context.MODE_PRIVATE).edit()
					.putString("alias", alias).commit();
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Always reports code 0, whereas the real SDK reports the server's result
					// code.
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}
}
