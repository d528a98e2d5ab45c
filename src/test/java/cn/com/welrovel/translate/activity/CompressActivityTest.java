/*
 * Tests CompressActivity, which takes a picture path in the "path" extra and shows the picture
 * with its size in KB. On OK it finishes with COMPRESSPIC_RESULT and a result path. The compressed
 * copy is written next to the original, with "p" added before the extension. A file that does not
 * decode, or a checked no-compress box, returns the original path instead.
 */
package cn.com.welrovel.translate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.welrovel.translate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import static cn.com.welrovel.translate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Compressing a picture before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {

	/** A noisy photo-like JPEG at full quality, well over 100 KB. */
	private static File photo(String name) throws Exception {
		// The photo goes in the external files folder, which is also the folder the compressed
		// copy is expected in.
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		// Seed 1 gives the same noise on every run, so file sizes repeat. Random pixels resist
		// JPEG compression, which keeps the original large.
		Random r = new Random(1);
		for (int y = 0; y < 600; y++) {
			for (int x = 0; x < 600; x++) {
				// Alpha is forced opaque, and nextInt(0xFFFFFF) supplies the RGB bits.
				b.setPixel(x, y, 0xFF000000 | r.nextInt(0xFFFFFF));
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f;
	}

	private static ActivityController<CompressActivity> open(File f) {
		return Robolectric.buildActivity(CompressActivity.class, new Intent().putExtra("path", f.getPath())).setup();
	}

	@Test
	public void showsThePictureAndItsSizeAndOkReturnsASmallerCopy() throws Exception {
		File f = photo("big.jpg");
		ActivityController<CompressActivity> c = open(f);
		CompressActivity a = c.get();
		// The size is shown in whole KB by integer division: a 250,000-byte file shows "244".
		assertEquals(String.valueOf(f.length() / 1024), ((TextView) a.findViewById(R.id.tvSize)).getText().toString());
		ImageView iv = (ImageView) a.findViewById(R.id.ivCompress);
		// The picture loads off the main thread; waitFor runs the looper until the drawable is
		// set.
		waitFor(() -> iv.getDrawable() != null, 10);

		a.findViewById(R.id.btnOk).performClick();
		ShadowActivity shadow = shadowOf(a);
		assertTrue(a.isFinishing());
		assertEquals(CompressActivity.COMPRESSPIC_RESULT, shadow.getResultCode());
		File small = new File(shadow.getResultIntent().getStringExtra("path"));
		// "big.jpg" maps to "bigp.jpg" in the same folder.
		assertEquals(new File(f.getParent(), "bigp.jpg"), small);
		// The copy may still be written after the screen finishes, so its length is polled before
		// the sizes are compared.
		waitFor(() -> small.length() > 0, 10);
		assertTrue(small.length() < f.length());
		// The copy must stay within 100 KB as well as being smaller than the original.
		assertTrue(small.length() <= 100 * 1024);
		c.destroy();
	}

	@Test
	public void okAtOnceWaitsForTheCopyToBeWritten() throws Exception {
		File f = photo("quick.jpg");
		ActivityController<CompressActivity> c = open(f);
		// OK is clicked before the looper has run any posted work. The copy's length is then
		// checked with no waiting, so the result must come only once the copy exists.
		c.get().findViewById(R.id.btnOk).performClick();
		File small = new File(shadowOf(c.get()).getResultIntent().getStringExtra("path"));
		assertEquals(new File(f.getParent(), "quickp.jpg"), small);
		assertTrue(small.length() > 0);
		c.destroy();
	}

	@Test
	public void okOnAFileThatDoesNotDecodeReturnsTheOriginal() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "text.jpg");
		// Text bytes under a .jpg name do not decode as a picture.
		Files.write(f.toPath(), "no picture".getBytes("UTF-8"));
		ActivityController<CompressActivity> c = open(f);
		c.get().findViewById(R.id.btnOk).performClick();
		assertEquals(f.getPath(), shadowOf(c.get()).getResultIntent().getStringExtra("path"));
		c.destroy();
	}

	@Test
	public void noCompressReturnsTheOriginal() throws Exception {
		File f = photo("keep.jpg");
		ActivityController<CompressActivity> c = open(f);
		((CheckBox) c.get().findViewById(R.id.cbNoCompress)).setChecked(true);
		// With the box checked, OK skips compressing but still finishes with COMPRESSPIC_RESULT.
		c.get().findViewById(R.id.btnOk).performClick();
		assertEquals(CompressActivity.COMPRESSPIC_RESULT, shadowOf(c.get()).getResultCode());
		assertEquals(f.getPath(), shadowOf(c.get()).getResultIntent().getStringExtra("path"));
		c.destroy();
	}
}
