/*
 * Exercises UpdatepwdActivity against the test server: a freshly logged-in user types both
 * new-password fields, clicks save, and the test reads the message in tvMsg. The stored password
 * lives under "Pwd" in the "config" preferences. The tests compare it before and after each save,
 * and LoginProtocol logins prove which password the server now accepts.
 */
package cn.com.welrovel.translate.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.TestSupport;
import cn.com.welrovel.translate.net.protocol.LoginProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change password: the input checks, a change the server takes, one it refuses. */
@RunWith(RobolectricTestRunner.class)
public class UpdatepwdActivityTest {

	/**
	 * Mode 0 is MODE_PRIVATE; "config" holds the logged-in user's data, including Pwd.
	 */
	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	/** Types both new passwords, clicks save and returns tvMsg. */
	private static TextView save(UpdatepwdActivity screen, String pwd, String again) {
		((TextView) screen.findViewById(R.id.etNewPwd)).setText(pwd);
		((TextView) screen.findViewById(R.id.etNewPwdTwo)).setText(again);
		// Input is checked before anything is sent, so for bad input tvMsg is already set when the
		// click returns, as saveShows relies on.
		screen.findViewById(R.id.btnSave).performClick();
		return screen.findViewById(R.id.tvMsg);
	}

	private static void saveShows(UpdatepwdActivity screen, String pwd, String again, String msg) {
		TextView tvMsg = save(screen, pwd, again);
		assertEquals(View.VISIBLE, tvMsg.getVisibility());
		assertEquals(msg, tvMsg.getText().toString());
	}

	@Test
	public void checksTheInputInOrder() throws Exception {
		String name = TestSupport.loginNewUser();
		UpdatepwdActivity screen = Robolectric.buildActivity(UpdatepwdActivity.class).setup().get();
		assertEquals(name, ((TextView) screen.findViewById(R.id.tvUsername)).getText().toString());
		assertEquals(name + "@test.cn", ((TextView) screen.findViewById(R.id.tvUserEmail)).getText().toString());

		// Each pair trips one message, and the expected texts fix which check wins when several
		// could fail; for example, abc1234 against abc12 gives the length message, not the
		// mismatch one.
		saveShows(screen, " ", "abc1234", "输入的密码格式不正确，请重新输入");
		saveShows(screen, "abc1234", "", "两次输入的密码不一致，请重新输入");
		saveShows(screen, "abc1234", "abc12", "密码不能少于6位");
		saveShows(screen, "1234567", "1234567", "密码必须以英文开头");
		saveShows(screen, "abc1234", "abc1235", "两次输入的密码不一致，请重新输入");
		// No refused input may touch the stored password.
		assertEquals(TestSupport.PASSWORD, config().getString("Pwd", null));
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNot() throws Exception {
		String name = TestSupport.loginNewUser();
		UpdatepwdActivity screen = Robolectric.buildActivity(UpdatepwdActivity.class).setup().get();
		TextView tvMsg = save(screen, "newpw99", "newpw99");
		// A valid pair puts up the progress dialog at once; it is hidden again once the answer
		// shows.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestSupport.waitFor(() -> tvMsg.getVisibility() == View.VISIBLE, 10);
		assertEquals("密码修改成功", tvMsg.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("newpw99", config().getString("Pwd", null));

		// The server now takes the new password and refuses the old one.
		assertTrue(new LoginProtocol(name, "newpw99").isCallOK());
		assertFalse(new LoginProtocol(name, TestSupport.PASSWORD).isCallOK());
	}

	@Test
	public void refusedChangeKeepsThePassword() throws Exception {
		String name = TestSupport.loginNewUser();
		config().edit().putString("Pwd", "stale99").commit(); // changed elsewhere since this login
		UpdatepwdActivity screen = Robolectric.buildActivity(UpdatepwdActivity.class).setup().get();
		TextView tvMsg = save(screen, "newpw99", "newpw99");
		TestSupport.waitFor(() -> tvMsg.getVisibility() == View.VISIBLE, 10);
		// Starting from the stale stored password, the change is refused, and both the stored
		// value and the server's password stay as they were.
		assertEquals("密码修改失败", tvMsg.getText().toString());
		assertEquals("stale99", config().getString("Pwd", null));
		assertTrue(new LoginProtocol(name, TestSupport.PASSWORD).isCallOK());
	}
}
