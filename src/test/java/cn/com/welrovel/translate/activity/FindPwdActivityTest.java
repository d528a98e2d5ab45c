/*
 * Drives FindPwdActivity's single field and button against the test server. Outcomes are read from
 * the message text, or from a toast when the reply cannot be read.
 */
package cn.com.welrovel.translate.activity;

import android.widget.EditText;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.TestSupport;
import cn.com.welrovel.translate.net.protocol.RegistProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Finding a password against the server stand-in: empty input, by name, unknown, by email, an unreadable reply. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

	/**
	 * The message shown once a reset mail is sent; both the name lookup and the email lookup end
	 * with it.
	 */
	private static final String SENT = "密码找回邮件已发送至您的注册邮箱，请查收";

	@Test
	public void findsByNameOrEmail() throws Exception {
		TestSupport.server();
		String name = TestSupport.newName();
		assertTrue(new RegistProtocol(name, name + "@test.cn", TestSupport.PASSWORD).isCallOK());
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		EditText et = a.findViewById(R.id.etFind);
		TextView msg = a.findViewById(R.id.tvMsg);

		// Input of only spaces counts as empty. The message is already set when the click returns,
		// with no server call to wait for.
		et.setText("  ");
		a.findViewById(R.id.btnFind).performClick();
		assertEquals("您输入的用户名或邮箱为空，请重新输入", msg.getText().toString());

		et.setText(name);
		a.findViewById(R.id.btnFind).performClick();
		TestSupport.waitFor(() -> SENT.equals(msg.getText().toString()), 10);

		// An unknown name shows a different message and also clears the field.
		et.setText("no" + name);
		a.findViewById(R.id.btnFind).performClick();
		TestSupport.waitFor(() -> "您输入的用户名或邮箱不存在，请重新输入".equals(msg.getText().toString()), 10);
		assertEquals("", et.getText().toString());

		// The email given at registration finds the same user.
		et.setText(name + "@test.cn");
		a.findViewById(R.id.btnFind).performClick();
		TestSupport.waitFor(() -> SENT.equals(msg.getText().toString()), 10);
	}

	@Test
	public void anUnreadableReplyIsAServerErrorAndKeepsTheInput() throws Exception {
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		EditText et = a.findViewById(R.id.etFind);
		et.setText("abcdef");
		// Every request gets 200 with the body "<html>", which the screen cannot read as its
		// reply.
		try (AutoCloseable s = TestSupport.serverAnswering(200, "<html>")) {
			a.findViewById(R.id.btnFind).performClick();
			TestSupport.waitFor(() -> "服务器内部错误".equals(ShadowToast.getTextOfLatestToast()), 10);
		}
		// A server error keeps the typed input and leaves the message text empty.
		assertEquals("abcdef", et.getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.tvMsg)).getText().toString());
	}
}
