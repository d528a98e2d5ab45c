/*
 * Records the application, its main thread and a Handler bound to that thread at process start,
 * and sets up the image loader and speech utility once; UIUtils reads these statics for its global
 * Context and for main-thread posting.
 */
package cn.com.welrovel.translate;

import android.app.Application;
import android.os.Handler;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口: 为UIUtils保存全局的Context和主线程Handler, 初始化图片加载和语音合成
 */
public class BaseApplication extends Application {

	private static BaseApplication mInstance;
	private static Handler mMainThreadHandler;
	private static Thread mMainThread;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Built in onCreate, which runs on the main thread, so everything posted to this Handler
		// runs on the main looper.
		mMainThreadHandler = new Handler();
		mMainThread = Thread.currentThread();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 语音合成: 没有配置应用的appid
		SpeechUtility.createUtility(this, "appid=");
	}

	public static BaseApplication getApplication() {
		return mInstance;
	}

	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}

	public static Thread getMainThread() {
		return mMainThread;
	}
}
