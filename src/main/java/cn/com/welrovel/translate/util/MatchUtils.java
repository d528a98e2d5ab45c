/*
 * The regexes must match the whole string. For example, "a1b2c3" passes isPwd while "1abc" and
 * "a_b" fail.
 */
package cn.com.welrovel.translate.util;

/**
 * 输入格式校验
 */
public class MatchUtils {

	public static boolean isEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 字母开头, 之后只有字母和数字 */
	public static boolean isPwd(String pwd) {
		return pwd.matches("[a-zA-Z][a-zA-Z0-9]*");
	}
}
