/*
 * The bitmap field is the only working copy. decode fills it, each rotation replaces it with a
 * turned copy, and save crops from whatever it holds at that moment. When the path is missing or
 * the file is unreadable, the bitmap stays null. In that case rotate does nothing and save answers
 * RESULT_CANCELED.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.util.FileToByte;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.File;
import java.io.ByteArrayOutputStream;

/**
 * 修改头像：显示 "path" 的图片，可左右旋转，保存时把居中的正方形写成文件，以 RESULT_OK 返回其 "path"
 * */
public class CropImageActivity extends Activity implements View.OnClickListener {
	
	// 解码后长边最多的像素
	private static final int MAX_SIDE = 800;
	
	private ImageView ivImage;
	private ImageView ivRotateLeft;
	private ImageView ivRotateRight;
	private Button btnSave;
	private Button btnCancel;
	
	private Bitmap bitmap; //当前显示的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		
		ivImage = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		ivRotateLeft = (ImageView) findViewById(R.id.gl_modify_avatar_rotate_left);
		ivRotateRight = (ImageView) findViewById(R.id.gl_modify_avatar_rotate_right);
		btnSave = (Button) findViewById(R.id.gl_modify_avatar_save);
		btnCancel = (Button) findViewById(R.id.gl_modify_avatar_cancel);
		btnSave.setText(R.string.glModifySave);
		btnCancel.setText(R.string.glModifyCancel);
		
		ivRotateLeft.setOnClickListener(this);
		ivRotateRight.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		String path = getIntent().getStringExtra("path");
		LogUtils.i("要修改的头像 path == " + path);
		bitmap = decode(path);
		ivImage.setImageBitmap(bitmap);
	}
	
	/**
	 * 缩小解码，长边不超过 MAX_SIDE
	 * */
	private Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and allocates no pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles because the decoder rounds inSampleSize down to a power of two. A 3000x2000 file
		// gives 3000 at 1, 1500 at 2 and 750 at 4, so it decodes at 750x500.
		while (side / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		// Must be reset, or the second decodeFile would again return bounds only and no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
	
	private void rotate(float degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Passing filter true smooths the resampling. A 90-degree turn swaps width and height, so
		// 750x500 becomes 500x750.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		ivImage.setImageBitmap(bitmap);
	}
	
	/**
	 * 把居中的正方形写到 FILE_PIC_SCREENSHOT 下，返回文件；失败返回 null
	 * */
	private File save() {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Centres the square on the longer side: 750x500 gives size 500, a left offset of
		// (750-500)/2 = 125 and a top offset of 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		square.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The name is the current time in milliseconds, so each save makes a new file.
		// getFileFromBytes creates the directory and returns null on a write error.
		return FileToByte.getFileFromBytes(out.toByteArray(),
				new File(UserInfoActivity.FILE_PIC_SCREENSHOT, System.currentTimeMillis() + ".png").getPath());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.gl_modify_avatar_save:
			// 文件写完才返回，UserInfoActivity 会等待这个文件
			File file = save();
			if (file != null) {
				Intent intent = new Intent();
				intent.putExtra("path", file.getAbsolutePath());
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

}
