/*
 * Checks MoreActivity against the "config" preferences. It covers which name tvNickName shows,
 * which screens the rows and the ivSet popup open, and what the safe-out entry does. config() and
 * opened() read the preferences and the next started intent, and settings() returns the popup
 * Robolectric last recorded after checking that it is showing. The link and safe-out tests first
 * log in a new user through TestSupport.loginNewUser().
 */
package cn.com.welrovel.translate.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** More: the name shown, the links and the settings popup. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	/**
	 * The intent is taken off the started-activity queue, so successive calls return successive
	 * launches; if nothing was started, getComponent on null throws.
	 */
	private static String opened(MoreActivity more) {
		return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
	}

	/** Clicks ivSet and returns the popup it shows. */
	private static PopupWindow settings(MoreActivity more) {
		more.findViewById(R.id.ivSet).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void showsNicknameElseLoginNameElseGreetingReadAgainOnResume() {
		// The controller is kept so the activity can be paused and resumed later. With nothing in
		// the preferences, the screen shows the default greeting.
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		TextView name = controller.get().findViewById(R.id.tvNickName);
		assertEquals("亲爱的用户", name.getText().toString());

		config().edit().putString("LoginName", "tom").commit();
		// Pausing and resuming is what makes the screen pick up the newly committed LoginName.
		controller.pause().resume();
		assertEquals("tom", name.getText().toString());

		// With both keys set, NickName wins over LoginName.
		config().edit().putString("NickName", "汤姆").commit();
		controller.pause().resume();
		assertEquals("汤姆", name.getText().toString());
	}

	@Test
	public void opensUserInfoCollectionsAndChangePassword() throws Exception {
		TestSupport.loginNewUser();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.llInfo).performClick();
		assertEquals(UserInfoActivity.class.getName(), opened(more));
		more.findViewById(R.id.llCollect).performClick();
		assertEquals(CollectActivity.class.getName(), opened(more));

		// The password entry lives in the popup's content view, so it is found there rather than
		// in the activity.
		settings(more).getContentView().findViewById(R.id.llAlterPwd).performClick();
		assertEquals(UpdatepwdActivity.class.getName(), opened(more));
	}

	@Test
	public void safeOutClearsThePreferencesAndGoesHome() throws Exception {
		TestSupport.loginNewUser();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		settings(more).getContentView().findViewById(R.id.llSafeOut).performClick();

		// Every key in config is removed, not only the login flag.
		assertTrue(config().getAll().isEmpty());
		Intent home = shadowOf(more).getNextStartedActivity();
		// The started intent is a launcher-home intent, ACTION_MAIN with CATEGORY_HOME. After it,
		// the activity finishes and ShadowProcess records its own pid as killed.
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(more.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
