/*
 * Keeps one static progress dialog. Each create replaces the stored reference, and close dismisses
 * the most recent one by posting to the main thread, so background code may call close.
 */
package cn.com.welrovel.translate.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框
 */
public class ProgressDialogUtils {
	private static ProgressDialog dialog;

	/** 在主线程调用 */
	public static void createProgressDialog(Context context, String text) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.show();
	}

	/** 可在子线程调用, 到主线程关闭 */
	public static void closeProgressDiallog() {
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
