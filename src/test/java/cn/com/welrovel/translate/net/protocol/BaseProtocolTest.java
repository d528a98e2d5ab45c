/*
 * Tests the behaviour that protocols share, through LoginProtocol and FindPwdProtocol. The GET URL
 * is the server setting followed by each key paired with its value, in order. A mismatch between
 * key and value counts throws IllegalArgumentException, and TestSupport.serverAnswering forces a
 * 500 or a non-JSON body to show which exception each gives.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.TestSupport;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * URLs come from the serverurl setting; parameters and their keys must match in count; an error status
 * is a network failure and an unreadable reply a parse failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest {

	@Test
	public void buildsTheUrlFromTheSetting() throws Exception {
		// loginname and pwd take the constructor values in the order given.
		assertEquals("http://127.0.0.1:20006/PlatformVisitorService/AjaxVisitor/AjaxLogin?loginname=abcdef&pwd=abc123",
				new LoginProtocol("abcdef", "abc123").getHttpGetUrlString());
	}

	@Test
	public void refusesParametersThatDoNotMatchTheKeys() throws Exception {
		// three keys (tokenring, loginname, email), two values
		FindPwdProtocol p = new FindPwdProtocol("", "abcdef");
		try {
			// Both get and isCallOK throw on the count mismatch.
			p.get();
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			p.isCallOK();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void anErrorStatusIsANetworkFailureAndAnUnreadableReplyAParseFailure() throws Exception {
		try (AutoCloseable s = TestSupport.serverAnswering(500, "")) {
			new LoginProtocol("abcdef", "abc123").isCallOK();
			fail();
		} catch (NetworkErrorException expected) {
		}
		try (AutoCloseable s = TestSupport.serverAnswering(200, "<html>")) {
			new LoginProtocol("abcdef", "abc123").isCallOK();
			fail();
		} catch (JSONException expected) {
		}
	}
}
