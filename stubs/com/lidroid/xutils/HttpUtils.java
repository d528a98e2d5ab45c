// Stand-in for xUtils 2 (com.lidroid.xutils), which cannot be had here: a plain stand-in.
// download() really fetches the URL into the file; callbacks run on the main thread.
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpUtils {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/** autoResume and autoRename are not supported: the file is always fetched whole under the given name. */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		// Each call starts its own thread and never calls onLoading, unlike xUtils 2, which
		// reports download progress through onLoading and returns an HttpHandler for cancelling.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				File tmp = new File(target + ".tmp");
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					int code = conn.getResponseCode();
					if (code / 100 != 2) {
						fail(callback, new HttpException("HTTP " + code, null), code + " " + conn.getResponseMessage());
						return;
					}
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					file.delete();
					if (!tmp.renameTo(file)) {
						throw new IOException("cannot write " + target);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (IOException e) {
					tmp.delete();
					fail(callback, new HttpException(e.getMessage(), e), e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void fail(final RequestCallBack<File> callback, final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, msg);
			}
		});
	}
}
