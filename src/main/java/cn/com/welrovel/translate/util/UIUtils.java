/*
 * Gives any code the application Context and a way to run work on the main thread. Both depend on
 * BaseApplication.onCreate having stored the main thread and its Handler.
 */
package cn.com.welrovel.translate.util;

import android.content.Context;
import android.widget.Toast;

import cn.com.welrovel.translate.BaseApplication;

/**
 * 界面工具: 全局Context, 主线程执行, 线程安全的Toast
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	/** 在主线程执行: 已在主线程时立即执行, 否则交给主线程Handler */
	public static void runInMainThread(Runnable runnable) {
		if (Thread.currentThread() == BaseApplication.getMainThread()) {
			runnable.run();
		} else {
			BaseApplication.getMainHandler().post(runnable);
		}
	}

	/** 任意线程都可调用的Toast */
	public static void showToastSafe(final String str) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				// Built with the application Context, so the toast does not depend on any
				// Activity.
				Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
