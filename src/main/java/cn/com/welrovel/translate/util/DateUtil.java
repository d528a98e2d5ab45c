/*
 * Converts between Calendar, Date and text, and turns the server's /Date(millis±zone)/ form into
 * readable local time.
 */
package cn.com.welrovel.translate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期工具
 */
public class DateUtil {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	// 服务器的日期: /Date(毫秒数+0800)/
	private static final Pattern SERVER_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	public static String date2Str(Calendar c, String pattern) {
		// Makes a new SimpleDateFormat on each call, since instances of that class must not be
		// shared across threads.
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** pattern为null时用 yyyy-MM-dd HH:mm:ss, 解析失败返回null */
	public static Date str2Date(String str, String pattern) {
		if (pattern == null) {
			pattern = DEFAULT_PATTERN;
		}
		try {
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 服务器日期转成本地时区的 yyyy-MM-dd HH:mm:ss, 其他格式原样返回 */
	public static String paserTime(String time) {
		Matcher m = SERVER_DATE.matcher(time);
		if (!m.matches()) {
			return time;
		}
		// Only the millisecond group is used. A zone suffix is matched but ignored, and the time
		// is formatted in the device's zone, so "/Date(1000+0800)/" gives the local time one
		// second after the epoch.
		return new SimpleDateFormat(DEFAULT_PATTERN).format(new Date(Long.parseLong(m.group(1))));
	}
}
