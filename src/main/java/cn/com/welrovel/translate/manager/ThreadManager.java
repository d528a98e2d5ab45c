/*
 * Hands out one shared pool for background work, created on first request.
 */
package cn.com.welrovel.translate.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理: 耗时任务(网络请求)放到后台线程执行
 */
public class ThreadManager {
	private static ThreadPoolProxy mLongPool;

	/**
	 * synchronized so that two threads asking at the same moment cannot build two pools.
	 */
	public static synchronized ThreadPoolProxy getLongPool() {
		if (mLongPool == null) {
			mLongPool = new ThreadPoolProxy(5, 5, 5000L);
		}
		return mLongPool;
	}

	public static class ThreadPoolProxy {
		private ThreadPoolExecutor mPool;

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			// Core and maximum are both 5 and the queue is unbounded. At most five tasks run at
			// once and the rest wait.
			mPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}

		public void execute(Runnable run) {
			mPool.execute(run);
		}
	}
}
