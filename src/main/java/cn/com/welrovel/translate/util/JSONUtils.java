/*
 * Parses server JSON into bean classes with fastjson and builds nested request bodies with
 * org.json.
 */
package cn.com.welrovel.translate.util;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具: 用fastjson解析服务器返回的json, 用org.json拼POST请求体
 */
public class JSONUtils {

	/** json转成实体类, 字段名大写开头由fastjson通过setter匹配 */
	public static <T> T readValue(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/** 生成 {"title":{"key":"value",...}} */
	public static String createJSON(String title, String[] keys, String[] values) throws JSONException {
		JSONObject params = new JSONObject();
		// Keys and values are paired by index, so values needs at least as many entries as keys,
		// and a repeated key keeps the later value. For example, title "user", keys {"a"} and
		// values {"1"} give {"user":{"a":"1"}}.
		for (int i = 0; i < keys.length; i++) {
			params.put(keys[i], values[i]);
		}
		JSONObject json = new JSONObject();
		json.put(title, params);
		return json.toString();
	}
}
