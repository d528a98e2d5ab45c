/*
 * Base class for the app's screens. onCreate sets the layout from getContentView, opens the
 * private "config" preferences and loads a font asset, then calls init, setListener and
 * doSomething in that order. showSafe posts to the main thread, which hands its arguments to a
 * Task on the long thread pool. The Task runs the subclass's load off the main thread, then stores
 * the returned LoadResult's id in mState back on the main thread.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import cn.com.welrovel.translate.manager.ThreadManager;
import cn.com.welrovel.translate.util.LogUtils;
import cn.com.welrovel.translate.util.UIUtils;

public abstract class BaseActivity extends Activity implements View.OnClickListener{
	
	/**
	 * 加载时的状态
	 * */
	private static final int STATE_UNLOADED = 0; // 未加载
	private static final int STATE_LOADING = 1; // 正在加载
	private static final int STATE_ERROR = 3; // 加载失败 
	private static final int STATE_EMPTY = 4; // 数据为空 
	private static final int STATE_SUCCEED = 5; // 加载成功
	private int mState = STATE_UNLOADED;
	
	/****************** 共有的一些属性 ***************/
	protected SharedPreferences sp;
	protected Typeface face; // 字体
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置布局
		setContentView(getContentView());
		// 基本的初始化操作
		baseInit();
		
		// init runs after baseInit, so subclasses can already use sp and face in it.
		init();
		
		setListener();
		
		// 加载数据，如果有
		doSomething();
	}
	
	private void baseInit() {
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		face = Typeface.createFromAsset(getAssets(),"fonts/fzzz.TTF");
	}

	// 需要加载的Activity，【请覆写此方法】
	protected abstract LoadResult load(Object... obj);
	
	class Task implements Runnable {
		// 放到此类中，则不存在同步数据的问题
		private Object[] obj;
		
		public Task(Object... obj) {
			this.obj = obj;
		}
		
		@Override
		public void run() {
			final LoadResult result = load(obj);
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.i("result 为什么不好用呢==== " + String.valueOf(result));
					// load must not return null, or getId throws here on the main thread.
					mState = result.getId();
				}
			});
		}
	}
	
	/**
	 * 加载完成后的返回的结果
	 * */
	public enum LoadResult {
		/**
		 * Each constant carries the matching STATE_ value, which Task copies into mState.
		 */
		ERROR(STATE_ERROR),
		EMPTY(STATE_EMPTY),
		SUCCEED(STATE_SUCCEED)
		;
		
		int id;
	
		LoadResult(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	private void show(Object... obj) {
		ThreadManager.getLongPool().execute(new Task(obj));
	}
	
	/**
	 * 确保在主线程中刷新UI
	 * */
	public void showSafe(final Object... obj) {
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				show(obj);
			}
		});
	}
	
	/*************************** 需要子类覆写 ********************************/
	
	/**
	 * 获得布局
	 * */
	protected abstract int getContentView();
	/**
	 * 初始化变量和必要的属性，不包括有监听
	 * */
	protected abstract void init();
	/**
	 * 设置监听事件
	 * */
	protected abstract void setListener();
	/**
	 * 做基本的工作，如加载数据等
	 * */
	protected abstract void doSomething();
}
