/*
 * Shows a picture and returns a file path for it, either the original or a compressed copy.
 * onCreate reads the path from the intent and the file size in kilobytes, and displays the image
 * through Universal Image Loader. It then starts a thread that writes the compressed copy beside
 * the original. When OK is pressed, the original path is returned if the box is ticked or the copy
 * is unusable; otherwise, after waiting for the thread, the copy's path is returned under result
 * code COMPRESSPIC_RESULT.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.util.ImagesTools;
import cn.com.welrovel.translate.util.LogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CompressActivity extends Activity implements View.OnClickListener{
	
	/*************** 必要属性设置 ***************/
	// 点击图片的路径
	private String path;
	private String compressPath;//压缩后的新路径
	/**
	 * Started in compressPic and joined in onClick, so OK waits until the copy is fully written.
	 */
	private Thread compressThread;//压缩线程
	
	// 返回结果码
	public final static int COMPRESSPIC_RESULT = 66;
	
	/*************** 布局控件 ***************/
	private Button btnOk; // 确定
	private TextView tvSize; // 图片大小
	private CheckBox cbNoCompress; // 不压缩
	private ImageView ivCompress;
	/**
	 * 以下为Universal Image Loader 显示图片
	 * */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	
	
	/****************** 需要用到的属性 ******************/
	// 图片大小
	private long size;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compress_activity);
		
		initData();
		// 基本初始化
		init();
		// 设置监听
		setOnClick();
		
		compressPic();
	}
	
	// 压缩图片
	private void compressPic() {
		// The copy's name inserts "p" before the last dot, so /sdcard/DCIM/pic.jpg becomes
		// /sdcard/DCIM/picp.jpg; a path with no dot makes lastIndexOf return -1, and substring
		// throws.
		LogUtils.i("path yyyyyyyyyyyyyyyy======= " + path);

		// 压缩后的文件名称为“XXXp.jpg”
		compressPath = path.substring(0, path.lastIndexOf(".")) 
				+ "p" + path.substring(path.lastIndexOf("."), path.length());
		compressThread = new Thread() {
			@Override
			public void run() {
				try {
					ImagesTools.compressBmpToFile(BitmapFactory.decodeFile(path), new File(compressPath));
				} catch (OutOfMemoryError e) {
					// Clearing the path tells onClick that no copy exists.
					compressPath = "";
				}
			}
		};
		compressThread.start();
	}

	private void setOnClick() {
		btnOk.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		assert intent != null;
		path = intent.getStringExtra("path");
		LogUtils.i("要缩放照片的path == " + path);
		// 获得照片的大小
		File file = new File(path);
		if(file.isFile()){
			// Size is in whole kilobytes, rounded down: 1,536,000 bytes gives 1500; if the path is
			// not a file, size stays 0.
			size = file.length() / 1024;
		}
	}

	// 基本初始化
	private void init() {
		cbNoCompress = (CheckBox) findViewById(R.id.cbNoCompress);
		tvSize = (TextView) findViewById(R.id.tvSize);
		btnOk = (Button) findViewById(R.id.btnOk);
		ivCompress = (ImageView) findViewById(R.id.ivCompress);
		
		animateFirstListener = new AnimateFirstDisplayListener();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误的时候的显示
				.resetViewBeforeLoading(true) // 加载前先清空图片
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 图片缩放模式，设置图片将被解码到的类型
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)) // 设置图片显示的方式(图片显示时需要动画的时间)。
				.build();
		
		
		imageLoader.displayImage("file://" + path, ivCompress, options, animateFirstListener);
		tvSize.setText(String.valueOf(size));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			Intent intent = new Intent();
			if(cbNoCompress.isChecked()){
				intent.putExtra("path", path);
			}else{
				// 等压缩线程写完文件
				try {
					// join blocks the main thread until compression ends; an interrupt is ignored,
					// and the checks below still run.
					compressThread.join();
				} catch (InterruptedException e) {
				}
				// An empty path, left after an out-of-memory failure, or no file written (the picture
				// does not decode) falls back to the original.
				if(TextUtils.isEmpty(compressPath) || !new File(compressPath).isFile()){
					intent.putExtra("path", path);
				}else{
					intent.putExtra("path", compressPath);
				}
			}
			// The chosen path is always put under "path", with COMPRESSPIC_RESULT as the result
			// code.
			setResult(COMPRESSPIC_RESULT, intent);
			finish();
			break;
		}
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by every listener: an image fades in for 500 ms only the first
		 * time its URI finishes loading while the class stays loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
