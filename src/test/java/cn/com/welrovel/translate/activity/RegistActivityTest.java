/*
 * Drives RegistActivity under Robolectric. open() starts the TestSupport server and keeps the
 * activity in a, set() and fill() write the four fields, and clickRegist() clicks register and
 * returns tvMsg. Local checks answer during the click, while server replies are awaited with
 * waitFor. Success shows as LoginActivity started, a toast and the screen finishing; refusals and
 * broken replies show only in tvMsg.
 */
package cn.com.welrovel.translate.activity;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.TestSupport;
import cn.com.welrovel.translate.net.protocol.LoginProtocol;
import cn.com.welrovel.translate.net.protocol.RegistProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering against the server stand-in: the check chain, success, a refusal, a reply broken off, the
 * links and the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	/**
	 * Set by open(); every helper reads its views from it, so open() must run before any of them.
	 */
	private RegistActivity a;

	private RegistActivity open() {
		TestSupport.server();
		return a = Robolectric.buildActivity(RegistActivity.class).setup().get();
	}

	private void set(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void fill(String name, String email, String pwd, String pwdTwo) {
		set(R.id.etUsername, name);
		set(R.id.etEmail, email);
		set(R.id.etPassword, pwd);
		set(R.id.etPasswordTwo, pwdTwo);
	}

	/** Good passwords, the agreement ticked: ready to register. */
	private void fillAndAgree(String name, String email) {
		fill(name, email, TestSupport.PASSWORD, TestSupport.PASSWORD);
		((CheckBox) a.findViewById(R.id.cbAgree)).setChecked(true);
	}

	private String clickRegist() {
		a.findViewById(R.id.btnRegist).performClick();
		return msg();
	}

	private String msg() {
		return ((TextView) a.findViewById(R.id.tvMsg)).getText().toString();
	}

	/**
	 * Each click reports only the first failing check, so fixing one field at a time walks the
	 * chain: name format, first letter, email, password format, match, length, first letter, match
	 * again, then the agreement.
	 */
	@Test
	public void checksInputsInOrder() {
		open();
		assertEquals("用户名格式不正确，请重新输入", clickRegist());
		set(R.id.etUsername, "abcde");
		// Five letters still fail the format check, while abcdef with six passes it.
		assertEquals("用户名格式不正确，请重新输入", clickRegist());
		set(R.id.etUsername, "1abcdef");
		assertEquals("用户名必须以字母开头", clickRegist());
		set(R.id.etUsername, "abcdef");
		assertEquals("输入的邮箱格式不正确，请重新输入", clickRegist());
		set(R.id.etEmail, "abc.test.cn");
		assertEquals("输入的邮箱格式不正确，请重新输入", clickRegist());
		set(R.id.etEmail, "abc@test.cn");
		assertEquals("输入的密码格式不正确，请重新输入", clickRegist());
		set(R.id.etPassword, "abc12");
		// A non-empty password that differs from the empty confirm field fails the match check
		// before its length is checked.
		assertEquals("两次输入的密码不一致，请重新输入", clickRegist());
		set(R.id.etPasswordTwo, "abc12");
		assertEquals("密码不能少于6位", clickRegist());
		set(R.id.etPassword, "1abc123");
		set(R.id.etPasswordTwo, "1abc123");
		// Seven characters pass the length check but fail the first-letter check.
		assertEquals("密码必须以英文开头", clickRegist());
		set(R.id.etPassword, "abc123");
		set(R.id.etPasswordTwo, "abc124");
		assertEquals("两次输入的密码不一致，请重新输入", clickRegist());
		set(R.id.etPasswordTwo, "abc123");
		assertEquals("请仔细阅读软件协议", clickRegist());
		// No screen starts while any check fails.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void registersAndOpensLogin() throws Exception {
		open();
		String name = TestSupport.newName();
		fillAndAgree(name, name + "@test.cn");
		clickRegist();
		// Registration is asynchronous, and peek waits for the intent without taking it.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("恭喜您，注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// the server holds the user as given: name, email and password
		assertTrue(new LoginProtocol(name + "@test.cn", TestSupport.PASSWORD).isCallOK());
	}

	@Test
	public void showsTheServersRefusal() throws Exception {
		open();
		String name = TestSupport.newName();
		assertTrue(new RegistProtocol(name, name + "@test.cn", TestSupport.PASSWORD).isCallOK());
		// The name is taken with a different email, so the server refuses the duplicate name and
		// tvMsg shows the name-taken message.
		fillAndAgree(name, "other" + name + "@test.cn");
		clickRegist();
		TestSupport.waitFor(() -> "该用户名已被注册".equals(msg()), 10);
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aReplyBrokenOffIsANetworkFailure() throws Exception {
		open();
		String name = TestSupport.newName();
		fillAndAgree(name, name + "@test.cn");
		// The server answers status 200 with a body cut off mid-JSON and is closed when the try
		// block ends. The screen reports the unreadable reply as a network failure.
		try (AutoCloseable s = TestSupport.serverAnswering(200, "{\"AjaxRegistResult\":", 100)) {
			clickRegist();
			TestSupport.waitFor(() -> "网络连接失败".equals(msg()), 10);
		}
	}

	@Test
	public void linksOpenLoginAndTheAgreement() {
		open();
		a.findViewById(R.id.tvProtocol).performClick();
		assertEquals(ProtocolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.tvLoginBottom).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// ProtocolActivity shows the protocol string resource in tvContent.
		ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
		assertEquals(p.getString(R.string.protocol), ((TextView) p.findViewById(R.id.tvContent)).getText().toString());
	}
}
