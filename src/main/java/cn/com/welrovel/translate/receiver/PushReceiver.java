/*
 * Relays the push SDK's custom message and its extras to whichever translation screen reports
 * itself in the foreground, checking LabourtranslateActivity first.
 */
package cn.com.welrovel.translate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.com.welrovel.translate.activity.LabourtranslateActivity;
import cn.com.welrovel.translate.activity.PictureTranslateActivity;
import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收: 把推送的自定义消息转给前台的翻译界面(MESSAGE_RECEIVED_ACTION, "message"/"extras")
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other push action is ignored.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		// 两个界面的 MESSAGE_RECEIVED_ACTION 是同一个值, 只发一次
		Intent msgIntent;
		if (LabourtranslateActivity.isForeground) {
			msgIntent = new Intent(LabourtranslateActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(LabourtranslateActivity.KEY_MESSAGE, message);
			msgIntent.putExtra(LabourtranslateActivity.KEY_EXTRAS, extras);
		} else if (PictureTranslateActivity.isForeground) {
			msgIntent = new Intent(PictureTranslateActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(PictureTranslateActivity.KEY_MESSAGE, message);
			msgIntent.putExtra(PictureTranslateActivity.KEY_EXTRAS, extras);
		} else {
			// When neither screen is in front the message is dropped, not kept for later.
			return;
		}
		context.sendBroadcast(msgIntent);
	}
}
