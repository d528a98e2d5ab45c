/*
 * The order matters: the server starts first, setup() then takes HomeActivity through create,
 * start and resume, and the title check runs before the screen is drawn.
 */
package cn.com.welrovel.translate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import cn.com.welrovel.translate.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import translationserver.TranslationServer;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The start: Robolectric hosts the app. Starts the server stand-in, opens the launcher activity
 * HomeActivity through the real manifest and resources, and leaves a picture of its screen in
 * target/home.png. Run it alone with: mvn -B test -Dtest=Launcher
 * (robolectric.properties sets graphicsMode=NATIVE, so the picture has real pixels)
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Started before the activity is built, so it is already running while HomeActivity starts
		// up.
		TranslationServer.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("真人翻译", ((TextView) home.findViewById(R.id.tvTitleName)).getText().toString());

		View root = home.getWindow().getDecorView();
		// Sized from the decor view after setup, so the picture matches the laid-out window.
		// Drawing into the Canvas renders the whole view tree.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// try-with-resources closes the stream even if compress throws. The target directory must
		// already exist.
		try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
