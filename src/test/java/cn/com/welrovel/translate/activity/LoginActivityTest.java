/*
 * Drives LoginActivity under Robolectric against the server that TestSupport.server() starts.
 * open() builds a fully set-up activity, type() fills both fields and clicks login, and msg()
 * reads tvMsg back. Local refusals appear during the click itself, while a server refusal or a
 * success arrives later, so those cases poll with TestSupport.waitFor for up to ten seconds. A
 * successful login is checked through the started HomeActivity intent and the values written to
 * the "config" preferences.
 */
package cn.com.welrovel.translate.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.TestSupport;
import cn.com.welrovel.translate.net.protocol.RegistProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login against the server stand-in: refusals in tvMsg, success by name and by email, focus frames, links. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The server is started before the activity is built, so it is running before the screen
	 * exists and before any login click.
	 */
	private LoginActivity open() {
		TestSupport.server();
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Both fields are set on every call, which replaces earlier text, so each step starts from
	 * just the values passed in.
	 */
	private static void type(LoginActivity a, String name, String pwd) {
		((EditText) a.findViewById(R.id.etUsername)).setText(name);
		((EditText) a.findViewById(R.id.etPassword)).setText(pwd);
		a.findViewById(R.id.btnLogin).performClick();
	}

	private static String msg(LoginActivity a) {
		return ((TextView) a.findViewById(R.id.tvMsg)).getText().toString();
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() throws Exception {
		LoginActivity a = open();
		// A name of only spaces counts as empty, and the message is there straight after the click
		// with no waiting.
		type(a, "  ", "x");
		assertEquals("用户名不能为空", msg(a));
		// With a name present, a one-space password gives the password message, which shows the
		// name is checked first.
		type(a, "nobody1", " ");
		assertEquals("密码不能为空", msg(a));
		// A well-formed but unknown login reaches the server, and its refusal is shown
		// asynchronously, hence the wait.
		type(a, "nobody1", "wrong1");
		TestSupport.waitFor(() -> "用户名或密码错误，登录失败".equals(msg(a)), 10);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvMsg).getVisibility());
		// None of the three refusals started another screen.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void logsInByNameAndByEmail() throws Exception {
		TestSupport.server();
		String name = TestSupport.newName();
		assertTrue(new RegistProtocol(name, name + "@test.cn", TestSupport.PASSWORD).isCallOK());
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		for (String login : new String[] { name, name + "@test.cn" }) {
			// Clearing the preferences on each pass means the assertions below prove that this
			// login wrote them, not the previous pass.
			sp.edit().clear().commit();
			LoginActivity a = open();
			type(a, login, TestSupport.PASSWORD);
			// peek leaves the intent queued so that getNextStartedActivity below can still take
			// it.
			TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(a.isFinishing());
			// Whether the name or the email was typed, both stored values are the account's own,
			// so the saved LoginName does not come from the typed text when logging in by email.
			assertEquals(name, sp.getString("LoginName", null));
			assertEquals(name + "@test.cn", sp.getString("Email", null));
			assertEquals(TestSupport.PASSWORD, sp.getString("Pwd", null));
			assertTrue(sp.getBoolean("isLogin", false));
			// 0 is the default for a missing key, so a positive value shows an id was stored.
			assertTrue(sp.getInt("Id", 0) > 0);
		}
	}

	@Test
	public void framesFollowFocus() {
		LoginActivity a = open();
		// Focus moves between the inner EditTexts, and the surrounding layouts swap frames: the
		// focused one gets blue_et and the other gets gray_et, checked by the resource each
		// background was created from.
		View user = a.findViewById(R.id.llUsername), pwd = a.findViewById(R.id.llPassword);
		a.findViewById(R.id.etUsername).requestFocus();
		assertEquals(R.drawable.blue_et, shadowOf(user.getBackground()).getCreatedFromResId());
		a.findViewById(R.id.etPassword).requestFocus();
		assertEquals(R.drawable.gray_et, shadowOf(user.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.blue_et, shadowOf(pwd.getBackground()).getCreatedFromResId());
		a.findViewById(R.id.etUsername).requestFocus();
		assertEquals(R.drawable.gray_et, shadowOf(pwd.getBackground()).getCreatedFromResId());
	}

	@Test
	public void linksOpenRegistAndFindPassword() {
		LoginActivity a = open();
		// Each click starts one screen, and getNextStartedActivity removes it from the queue, so
		// the second assertion sees only the second link's intent.
		a.findViewById(R.id.tvRegist).performClick();
		assertEquals(RegistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tvForgetPassword).performClick();
		assertEquals(FindPwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
