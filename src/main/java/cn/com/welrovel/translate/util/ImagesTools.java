/*
 * Bitmap helpers: decoding Base64 text, cutting a round avatar from the centre of an image, and
 * writing a JPEG of about 100 KB at most.
 */
package cn.com.welrovel.translate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具
 */
public class ImagesTools {

	/**
	 * Base64字符串转成Bitmap，解不出来时返回null
	 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			// Malformed Base64 throws IllegalArgumentException, which is caught below. Bytes that
			// are valid Base64 but not an image make decodeByteArray return null.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取图片中间的正方形，裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int d = Math.min(width, height);
		// A 300x200 bitmap gives d = 200, left = 50 and top = 0.
		int left = (width - d) / 2;
		int top = (height - d) / 2;

		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		// 只保留圆内的部分
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + d, top + d),
				new Rect(0, 0, d, d), paint);
		return output;
	}

	/**
	 * 压缩成JPEG写到file：质量从80起每次降10，直到不超过100KB（最低10）
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		// 图片解不出来时什么也不写
		if (bmp == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is counted in whole KB by integer division, so anything up to 103423 bytes passes.
		// Each pass clears the buffer and compresses again at 10 lower quality; at quality 10 the
		// result is written however large it is.
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		FileToByte.getFileFromBytes(baos.toByteArray(), file.getPath());
	}
}
