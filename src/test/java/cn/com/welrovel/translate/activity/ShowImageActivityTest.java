/*
 * Drives ShowImageActivity under Robolectric with an intent that carries a file path and a server
 * id, then reads the bitmap in the ImageView to tell which picture is on screen. Each test makes
 * its picture with PictureTranslateActivityTest.picture and opens the screen through open. It then
 * polls with waitFor until the middle pixel is near the expected colour, because the picture
 * arrives asynchronously. The local case proves the file is left untouched; the missing case seeds
 * the server so the id exists; the failing case uses an unknown id and expects a toast and no
 * file.
 */
package cn.com.welrovel.translate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.com.welrovel.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static cn.com.welrovel.translate.TestSupport.loginNewUser;
import static cn.com.welrovel.translate.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Showing a sent picture large: from the device, else downloaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

	/**
	 * Resolves name inside the app's external files directory (getExternalFilesDir(null)), so the
	 * download target lies in app storage.
	 */
	private static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
	}

	/**
	 * setup() runs create, start and resume, so loading has already begun when this returns; the
	 * id goes in as a string extra.
	 */
	private static ActivityController<ShowImageActivity> open(File f, String id) {
		return Robolectric.buildActivity(ShowImageActivity.class,
				new Intent().putExtra("path", f.getPath()).putExtra("id", id)).setup();
	}

	/** The colour in the middle of the picture the screen shows, or 0 while it shows none. */
	private static int shown(ShowImageActivity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.ivShowImage)).getDrawable();
		// Before a bitmap is set, the drawable may be null or of another type; 0 is then far from
		// both pure red and pure blue in near, so waitFor keeps polling.
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// The centre pixel is read from the bitmap itself, not from the view, so the view's
		// scaling cannot change it.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static boolean near(int color, int expected) {
		// Lets each channel differ by at most 15 and ignores alpha, to allow small shifts from
		// encoding and decoding; for example, (250,3,5) against Color.RED (255,0,0) passes.
		return Math.abs(Color.red(color) - Color.red(expected)) < 16 && Math.abs(Color.green(color) - Color.green(expected)) < 16
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 16;
	}

	@Test
	public void aLocalPictureShowsAtOnceWithoutDownloadAndATapCloses() throws Exception {
		File f = PictureTranslateActivityTest.picture("local.jpg", Color.RED);
		// Kept so that the check below proves the screen did not rewrite the local file with a
		// download.
		long written = f.lastModified();
		ActivityController<ShowImageActivity> c = open(f, "0"); // no such picture on the server
		ShowImageActivity a = c.get();
		waitFor(() -> near(shown(a), Color.RED), 10);
		// Runs the main looper two more seconds, so a late download or error toast would surface
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, a.findViewById(R.id.pbLoadImage).getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(written, f.lastModified());

		// A click anywhere on the layout closes the screen.
		a.findViewById(R.id.rlShowImage).performClick();
		assertTrue(a.isFinishing());
		c.destroy();
	}

	@Test
	public void aMissingPictureIsDownloadedToItsPathAndShown() throws Exception {
		// Logs in before seeding; seed returns the server id that the screen must fetch.
		loginNewUser();
		File sent = PictureTranslateActivityTest.picture("sent.jpg", Color.BLUE);
		String id = PictureTranslateActivityTest.seed(sent);
		// This path does not exist yet; the id in the name only keeps runs apart.
		File missing = file("missing-" + id + ".jpg");
		ActivityController<ShowImageActivity> c = open(missing, id);
		ShowImageActivity a = c.get();
		waitFor(() -> missing.isFile() && near(shown(a), Color.BLUE), 10);
		// Byte equality shows the server copy was stored unchanged at the given path.
		assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(missing.toPath()));
		assertEquals(View.GONE, a.findViewById(R.id.pbLoadImage).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivShowImage).getVisibility());
		c.destroy();
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		File missing = file("unknown.jpg");
		ActivityController<ShowImageActivity> c = open(missing, "999999");
		// Polls for the toast instead of asserting at once, because the failed answer arrives
		// asynchronously.
		waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals(View.GONE, c.get().findViewById(R.id.pbLoadImage).getVisibility());
		// A failed download must leave no partial file at the path.
		assertFalse(missing.exists());
		c.destroy();
	}
}
