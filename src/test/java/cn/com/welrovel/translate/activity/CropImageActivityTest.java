/*
 * Tests CropImageActivity with small PNGs whose stripe colours show which part of the picture
 * survived. Each test opens the screen with the "path" extra, clicks its buttons in order, and
 * decodes the file named in the result. picture and crop are package-visible so that other tests
 * can reuse them.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.com.welrovel.translate.R;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Crop: the centred square is saved, the rotate buttons turn the picture, cancel returns nothing. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

	/** A 60x40 PNG in the cache folder, painted with the given colours as equal stripes (vertical: side by side). */
	static File picture(boolean sideBySide, int... colours) throws Exception {
		// The picture is 60 wide and 40 high, so the centred 40x40 square drops 10 columns from
		// each side.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		Paint paint = new Paint();
		for (int i = 0; i < colours.length; i++) {
			paint.setColor(colours[i]);
			if (sideBySide) {
				// Stripe i spans 60*i/n to 60*(i+1)/n in float math. For example, n = 6 gives
				// stripes 0-10, 10-20 and so on, up to 50-60.
				canvas.drawRect(60f * i / colours.length, 0, 60f * (i + 1) / colours.length, 40, paint);
			} else {
				canvas.drawRect(0, 40f * i / colours.length, 60, 40f * (i + 1) / colours.length, paint);
			}
		}
		// createTempFile picks a new name on every call, so repeated calls never overwrite each
		// other.
		File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the colours read back exactly as painted.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Opens the crop screen on the file, clicks the given buttons, and returns the screen. */
	static Activity crop(File file, int... clicks) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
				.putExtra("path", file.getAbsolutePath());
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		// Clicks run in the order given, so rotations clicked before save shape the saved picture.
		for (int id : clicks) {
			crop.findViewById(id).performClick();
		}
		return crop;
	}

	/** The picture the crop screen saved. */
	private static Bitmap saved(Activity crop) {
		ShadowActivity shadow = shadowOf(crop);
		// The test fails unless the screen finished with RESULT_OK; the saved file's path comes
		// from the result intent.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("path"));
	}

	@Test
	public void savesTheCentredSquare() throws Exception {
		// six 10-pixel stripes: the centred 40x40 square keeps the middle four
		File file = picture(true, Color.GREEN, Color.RED, Color.RED, Color.BLUE, Color.BLUE, Color.GREEN);
		Bitmap square = saved(crop(file, R.id.gl_modify_avatar_save));
		assertEquals(40, square.getWidth());
		assertEquals(40, square.getHeight());
		// x=0 is original column 10, in the first red stripe (10-19). x=39 is column 49, in the
		// last blue stripe (40-49).
		assertEquals(Color.RED, square.getPixel(0, 20));
		assertEquals(Color.BLUE, square.getPixel(39, 20));
	}

	@Test
	public void rotateButtonsTurnAQuarter() throws Exception {
		File file = picture(false, Color.RED, Color.BLUE); // red above blue
		// A quarter turn right moves the top half to the right side, so blue ends up on the left
		// and red on the right.
		Bitmap right = saved(crop(file, R.id.gl_modify_avatar_rotate_right, R.id.gl_modify_avatar_save));
		assertEquals(Color.BLUE, right.getPixel(5, 20));
		assertEquals(Color.RED, right.getPixel(34, 20));
		// A quarter turn left moves the top half to the left side, so red ends up on the left.
		Bitmap left = saved(crop(file, R.id.gl_modify_avatar_rotate_left, R.id.gl_modify_avatar_save));
		assertEquals(Color.RED, left.getPixel(5, 20));
		assertEquals(Color.BLUE, left.getPixel(34, 20));
	}

	@Test
	public void cancelReturnsNothing() throws Exception {
		// A one-colour picture is enough here, since only the cancel result is checked.
		ShadowActivity shadow = shadowOf(crop(picture(true, Color.RED), R.id.gl_modify_avatar_cancel));
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertNull(shadow.getResultIntent());
	}
}
