/*
 * Asks, in a dialog on the given Activity, whether to fetch the speech component. Only the
 * positive button opens the page with ACTION_VIEW; the negative button has no listener and just
 * dismisses the dialog.
 */
package cn.com.welrovel.translate.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 语音组件未安装时，提示去下载
 */
public class ApkInstaller {
	// 语音组件的下载页。这个地址是语音厂商的，本应用里没有，也不编造：
	// 留空作占位，发布时填上厂商给的下载页地址
	private static final String SPEECH_COMPONENT_DOWNLOAD_URL = "";

	private Activity mActivity;

	public ApkInstaller(Activity activity) {
		mActivity = activity;
	}

	public void install() {
		new AlertDialog.Builder(mActivity)
				.setTitle("提示")
				.setMessage("语音组件未安装，是否去下载？")
				.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 用户确认后才打开下载页
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(SPEECH_COMPONENT_DOWNLOAD_URL));
						mActivity.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
