/*
 * Plain JUnit without Robolectric, over MatchUtils, DateUtil and JSONUtils. The date test pins the
 * default time zone and restores it afterwards; the JSON test reads the login reply shape and
 * checks the nested object createJSON builds.
 */
package cn.com.welrovel.translate.util;

import cn.com.welrovel.translate.bean.AjaxLoginResult;
import cn.com.welrovel.translate.bean.Login;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the account jobs rest on: input formats, server dates, JSON in and out. */
public class RulesTest {

	@Test
	public void matchesEmailsAndPasswords() {
		assertTrue(MatchUtils.isEmail("abc.d+e@test.com.cn"));
		assertFalse(MatchUtils.isEmail("abcdef"));
		assertFalse(MatchUtils.isEmail("abc@test"));
		assertFalse(MatchUtils.isEmail("a b@test.cn"));
		assertTrue(MatchUtils.isPwd("abc123"));
		// A password must start with a letter and hold only letters and digits, as 1abc23 and
		// abc_123 show.
		assertFalse(MatchUtils.isPwd("1abc23"));
		assertFalse(MatchUtils.isPwd("abc_123"));
	}

	@Test
	public void convertsDates() {
		TimeZone saved = TimeZone.getDefault();
		// A fixed zone keeps the expected local text true on any machine; the finally block
		// restores the default for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			// the server's WCF date text, shown in the local time zone
			assertEquals("2016-03-05 14:07:09", DateUtil.paserTime("/Date(1457158029000+0800)/"));
			// a null pattern means yyyy-MM-dd HH:mm:ss
			Calendar c = Calendar.getInstance();
			c.setTime(DateUtil.str2Date("2016-03-05 14:07:09", null));
			assertEquals(1457158029000L, c.getTimeInMillis());
			assertEquals("2016/03/05 14:07", DateUtil.date2Str(c, "yyyy/MM/dd HH:mm"));
			// Text that does not fit the pattern gives null, not an exception.
			assertNull(DateUtil.str2Date("05.03.2016", null));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void readsAndWritesJson() throws Exception {
		Login login = JSONUtils.readValue("{\"AjaxLoginResult\":{\"Error\":0,\"Message\":\"\",\"Data\":{\"Id\":7,"
				+ "\"LoginName\":\"abcdef\",\"Email\":\"abcdef@test.cn\",\"NickName\":\"小明\",\"HeadIconStr\":null}}}", Login.class);
		AjaxLoginResult r = login.getAjaxLoginResult();
		assertEquals(0, r.getError());
		assertEquals(7, r.getData().getId());
		assertEquals("abcdef", r.getData().getLoginName());
		assertEquals("abcdef@test.cn", r.getData().getEmail());
		assertEquals("小明", r.getData().getNickName());
		// With Error 1 and Data null, the message is still read.
		assertEquals("AjaxLogin:登录失败:用户名或密码错误", JSONUtils.readValue("{\"AjaxLoginResult\":{\"Error\":1,"
				+ "\"Message\":\"AjaxLogin:登录失败:用户名或密码错误\",\"Data\":null}}", Login.class).getAjaxLoginResult().getMessage());

		// createJSON nests the pairs under the title, giving {"title":{"a":"1","b":"二"}}.
		JSONObject post = new JSONObject(JSONUtils.createJSON("title", new String[] { "a", "b" }, new String[] { "1", "二" }));
		assertEquals(1, post.length());
		assertEquals("1", post.getJSONObject("title").getString("a"));
		assertEquals("二", post.getJSONObject("title").getString("b"));
		assertEquals(2, post.getJSONObject("title").length());
	}
}
