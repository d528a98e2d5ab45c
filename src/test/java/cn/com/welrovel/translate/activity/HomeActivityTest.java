/*
 * Checks HomeActivity's three tiles: they open LoginActivity until a user is logged in, and their
 * own screens afterwards. It also checks that resuming sets the push alias from the stored profile
 * Id.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home: the three tiles and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static String opened(Activity home, int tile) {
		home.findViewById(tile).performClick();
		// Returns the class the click started. getNextStartedActivity consumes that start, so each
		// call sees only its own.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tilesOpenLoginWhenLoggedOut() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Each test starts with a fresh app and no profile, so every tile goes to login.
		for (int tile : new int[] { R.id.ivTop, R.id.ivRight, R.id.ivMenu }) {
			assertEquals(LoginActivity.class.getName(), opened(home, tile));
		}
	}

	@Test
	public void tilesOpenTheirScreensWhenLoggedIn() throws Exception {
		TestSupport.loginNewUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(LabourtranslateActivity.class.getName(), opened(home, R.id.ivTop));
		assertEquals(PictureTranslateActivity.class.getName(), opened(home, R.id.ivRight));
		assertEquals(MoreActivity.class.getName(), opened(home, R.id.ivMenu));
	}

	@Test
	public void resumeSetsThePushAliasToTheStoredId() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Runs posted main-thread work so that anything start-up queued has happened before the
		// null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getSharedPreferences("JPushInterface", 0).getString("alias", null));

		TestSupport.loginNewUser();
		// The user logs in after the screen is already open. Pause then resume shows that the
		// alias is read on resume, not only on creation.
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		int id = app.getSharedPreferences("config", 0).getInt("Id", 0);
		assertEquals(String.valueOf(id), app.getSharedPreferences("JPushInterface", 0).getString("alias", null));
	}
}
