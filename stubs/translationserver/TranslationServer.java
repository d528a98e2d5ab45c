// Stand-in for the app's translation server, which cannot be had here: a small working stand-in,
// plain JDK (com.sun.net.httpserver), everything kept in memory for the life of the process.
// Port 20006, /PlatformVisitorService/AjaxVisitor/<Method>: accounts (AjaxRegist, AjaxLogin, AjaxFindPwd,
// AjaxChangePwd, ChangeNickname, AjaxChangeHeadIcon). Port 20013, /TranslationService/AjaxTranslator/<Method>:
// translations, history pages, answers, pictures and collections. Every answer is
// {"<Method>Result":{"Error":0,"Message":"...","Data":...}}; dates are WCF text "/Date(<epoch millis>+0800)/".
// No mail is sent and no push is sent.
// Run: `java stubs/translationserver/TranslationServer.java` (prints the two base URLs and keeps running),
// or TranslationServer.start() / stop() from a test.
// Translator action (a human translator answers on the real server; the app never calls this):
// answer(id, result, source) in Java, or over HTTP (values URL-encoded UTF-8, source optional: for a picture
// it is the text read from it):
//   GET http://127.0.0.1:20013/TranslationService/Translator/Answer?id=N&result=...&source=...
// -> {"AnswerResult":{"Error":0,"Message":"","Data":null}}, Error 1 for an unknown id or a missing result.
package translationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class TranslationServer {
	private static final String ACCOUNTS = "/PlatformVisitorService/AjaxVisitor/";
	private static final String TRANSLATIONS = "/TranslationService/";
	private static final String PICTURE = "图片";
	private static TranslationServer running;

	private static class User {
		int id;
		String loginName, email, pwd, nickName, headIcon;
	}

	private static class Tran {
		int id, visitorId;
		String type, source, result, path, mediaStr;
		long inputDate, replyDate;
		byte[] picture;
	}

	private final List<User> users = new ArrayList<>();
	private final Map<Integer, Tran> trans = new LinkedHashMap<>(); // in Id order, oldest first
	private final List<Integer> collects = new ArrayList<>(); // collected translation Ids, newest collection first
	private int nextUserId = 1, nextTranId = 1;
	private final HttpServer accounts, translations;

	private TranslationServer() throws IOException {
		accounts = HttpServer.create(new InetSocketAddress("127.0.0.1", 20006), 0);
		accounts.createContext(ACCOUNTS, ex -> handle(ex, ACCOUNTS));
		try {
			translations = HttpServer.create(new InetSocketAddress("127.0.0.1", 20013), 0);
		} catch (IOException e) {
			accounts.stop(0);
			throw e;
		}
		translations.createContext(TRANSLATIONS, ex -> handle(ex, TRANSLATIONS));
		accounts.start();
		translations.start();
	}

	public static synchronized TranslationServer start() throws IOException {
		if (running == null) {
			running = new TranslationServer();
		}
		return running;
	}

	public void stop() {
		synchronized (TranslationServer.class) {
			accounts.stop(0);
			translations.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("http://127.0.0.1:20006" + ACCOUNTS);
		System.out.println("http://127.0.0.1:20013" + TRANSLATIONS);
	}

	/** The translator's side: sets Result (and Source when not null) and ReplyDate of translation id. */
	public synchronized boolean answer(String id, String result, String source) {
		Tran t = trans.get(toInt(id));
		if (t == null || result == null) {
			return false;
		}
		t.result = result;
		if (source != null) {
			t.source = source;
		}
		t.replyDate = System.currentTimeMillis();
		return true;
	}

	private void handle(HttpExchange ex, String base) throws IOException {
		try {
			String method = ex.getRequestURI().getPath().substring(base.length());
			Map<String, String> p = "POST".equals(ex.getRequestMethod())
					? parsePost(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					: parseQuery(ex.getRequestURI().getRawQuery());
			if (base.equals(TRANSLATIONS) && method.equals("AjaxTranslator/AjaxGetTranImage")) {
				byte[] img = picture(toInt(p.get("id")));
				send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
				return;
			}
			Map<String, Object> r = base.equals(ACCOUNTS) ? account(method, p) : translation(method, p);
			if (r == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such method: " + method).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, Object> whole = map(method.substring(method.lastIndexOf('/') + 1) + "Result", r);
			send(ex, 200, "application/json; charset=utf-8", json(whole, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized Map<String, Object> account(String method, Map<String, String> p) {
		switch (method) {
		case "AjaxRegist": {
			String name = p.get("loginname"), email = p.get("email"), pwd = p.get("pwd");
			if (empty(name) || empty(email) || empty(pwd)) {
				return fail("AjaxRegist:注册失败:用户名、邮箱和密码都不能为空");
			}
			for (User u : users) {
				if (u.loginName.equals(name)) {
					return fail("AjaxRegist:注册失败:该用户名已被注册");
				}
				if (u.email.equalsIgnoreCase(email)) {
					return fail("AjaxRegist:注册失败:该邮箱已被注册");
				}
			}
			User u = new User();
			u.id = nextUserId++;
			u.loginName = name;
			u.email = email;
			u.pwd = pwd;
			users.add(u);
			return ok(u.id);
		}
		case "AjaxLogin": {
			String name = p.get("loginname");
			for (User u : users) {
				if ((u.loginName.equals(name) || u.email.equalsIgnoreCase(name)) && u.pwd.equals(p.get("pwd"))) {
					return ok(map("Id", u.id, "LoginName", u.loginName, "Email", u.email, "NickName", u.nickName,
							"HeadIconStr", u.headIcon));
				}
			}
			return fail("AjaxLogin:登录失败:用户名或密码错误");
		}
		case "AjaxFindPwd": {
			String name = p.get("loginname"), email = p.get("email");
			for (User u : users) {
				if (!empty(name) && u.loginName.equals(name) || !empty(email) && u.email.equalsIgnoreCase(email)) {
					return ok("stand-in: user " + u.loginName + " found, no mail sent");
				}
			}
			return fail("AjaxFindPwd:找回密码失败:用户名或邮箱不存在");
		}
		case "AjaxChangePwd": {
			User u = user(p.get("visitorid"));
			if (u == null || !u.pwd.equals(p.get("oldpwd")) || empty(p.get("newpwd"))) {
				return fail("AjaxChangePwd:修改密码失败:原密码错误");
			}
			u.pwd = p.get("newpwd");
			return ok(null);
		}
		case "ChangeNickname": {
			User u = user(p.get("visitorid"));
			if (u == null) {
				return fail("ChangeNickname:修改昵称失败:用户不存在");
			}
			u.nickName = p.get("nickname");
			return ok(null);
		}
		case "AjaxChangeHeadIcon": {
			User u = user(p.get("visitorid"));
			if (u == null || empty(p.get("headicon"))) {
				return fail("AjaxChangeHeadIcon:修改头像失败:用户不存在或头像为空");
			}
			u.headIcon = p.get("headicon");
			return ok(null);
		}
		default:
			return null;
		}
	}

	private User user(String id) {
		int n = toInt(id);
		for (User u : users) {
			if (u.id == n) {
				return u;
			}
		}
		return null;
	}

	private synchronized Map<String, Object> translation(String method, Map<String, String> p) {
		switch (method) {
		case "Translator/Answer": // the translator's action
			return answer(p.get("id"), p.get("result"), p.get("source")) ? ok(null)
					: fail("Answer:没有这条翻译或缺少result:" + p.get("id"));
		case "AjaxTranslator/AjaxAddTranslation": {
			Tran t = new Tran();
			t.visitorId = toInt(p.get("visitorid"));
			t.type = p.get("type");
			if (t.visitorId < 0 || empty(t.type)) {
				return fail("AjaxAddTranslation:提交失败:缺少visitorid或type");
			}
			t.source = p.get("source") == null ? "" : p.get("source");
			t.path = p.get("path") == null ? "" : p.get("path");
			if (PICTURE.equals(t.type)) {
				try {
					t.picture = Base64.getMimeDecoder().decode(p.get("media") == null ? "" : p.get("media"));
				} catch (IllegalArgumentException e) {
					t.picture = new byte[0];
				}
				if (t.picture.length == 0) {
					return fail("AjaxAddTranslation:提交失败:没有图片数据");
				}
			} else if (!empty(p.get("media"))) {
				t.mediaStr = p.get("media");
			}
			t.id = nextTranId++;
			t.inputDate = System.currentTimeMillis();
			trans.put(t.id, t);
			return ok(String.valueOf(t.id));
		}
		case "AjaxTranslator/AjaxGetHistoryTranslationsPaging":
		case "AjaxTranslator/AjaxGetHistoryTranslationsWithPicPaging": {
			boolean pic = method.endsWith("WithPicPaging");
			int vid = toInt(p.get("visitorid")), page = toInt(p.get("pageindex")), size = toInt(p.get("pagesize"));
			if (page < 1 || size < 1) {
				return fail(method.substring(method.indexOf('/') + 1) + ":参数错误:pageindex和pagesize从1起");
			}
			List<Tran> mine = trans.values().stream() // oldest first
					.filter(t -> t.visitorId == vid && pic == PICTURE.equals(t.type)).collect(Collectors.toList());
			// Page 1 is the newest `size` items; each page is listed oldest first.
			int to = Math.max(0, mine.size() - (page - 1) * size), from = Math.max(0, to - size);
			Map<String, Object> r = ok(items(mine.subList(from, to)));
			r.put("AllCount", mine.size());
			return r;
		}
		case "AjaxTranslator/AjaxGetCacheMessage": {
			int vid = toInt(p.get("visitorid"));
			List<Tran> answered = new ArrayList<>();
			for (String id : (p.get("actionids") == null ? "" : p.get("actionids")).split(",")) {
				Tran t = trans.get(toInt(id.trim()));
				if (t != null && t.visitorId == vid && t.result != null && !answered.contains(t)) {
					answered.add(t);
				}
			}
			Map<String, Object> r = ok(items(answered));
			r.put("Status", 0);
			return r;
		}
		case "AjaxTranslator/AjaxGetTranslationbyId": {
			Tran t = trans.get(toInt(p.get("id")));
			return t == null ? fail("AjaxGetTranslationbyId:没有这条翻译:" + p.get("id")) : ok(item(t));
		}
		case "AjaxTranslator/AjaxAddCollect": {
			Integer id = toInt(p.get("id"));
			if (!trans.containsKey(id)) {
				return fail("AjaxAddCollect:收藏失败:没有这条翻译");
			}
			if (!collects.contains(id)) {
				collects.add(0, id);
			}
			return ok(null);
		}
		case "AjaxTranslator/AjaxDeleteCollect":
			return collects.remove((Integer) toInt(p.get("id"))) ? ok(null)
					: fail("AjaxDeleteCollect:取消收藏失败:没有收藏这条翻译");
		case "AjaxTranslator/AjaxGetCollect": {
			int vid = toInt(p.get("visitorid"));
			return ok(items(collects.stream().map(trans::get).filter(t -> t.visitorId == vid).collect(Collectors.toList())));
		}
		default:
			return null;
		}
	}

	private synchronized byte[] picture(int id) {
		Tran t = trans.get(id);
		return t == null ? null : t.picture;
	}

	private static List<Object> items(List<Tran> list) {
		return list.stream().map(TranslationServer::item).collect(Collectors.toList());
	}

	/** A translation in the DataStrId shape: the fields the app reads. Result and ReplyDate are null until answered. */
	private static Map<String, Object> item(Tran t) {
		return map("Id", String.valueOf(t.id), "VisitorId", t.visitorId, "Type", t.type, "Source", t.source,
				"Result", t.result, "InputDate", date(t.inputDate), "ReplyDate", t.result == null ? null : date(t.replyDate),
				"Path", t.path, "MediaStr", t.mediaStr);
	}

	private static String date(long millis) {
		return "/Date(" + millis + "+0800)/";
	}

	private static Map<String, Object> ok(Object data) {
		return map("Error", 0, "Message", "", "Data", data);
	}

	private static Map<String, Object> fail(String message) {
		return map("Error", 1, "Message", message, "Data", null);
	}

	/** An ordered JSON object from key, value, key, value, ... */
	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/**
	 * Query parameters, keys lower-cased (the app sends both visitorId and visitorid), values form-encoded
	 * ('+' is a space, %XX a UTF-8 byte).
	 */
	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				p.put(decode(k).toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return p;
	}

	/** Form decoding: %XX as UTF-8 bytes, '+' as a space; other characters are taken as they are. */
	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.writeBytes(String.valueOf(c == '+' ? ' ' : c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The app's POST body: {"title":{"key":"value",...}} (all values strings); returns the inner object, keys lower-cased. */
	private static Map<String, String> parsePost(String s) {
		int[] at = {0};
		expect(s, at, '{');
		string(s, at);
		expect(s, at, ':');
		expect(s, at, '{');
		Map<String, String> p = new HashMap<>();
		while (peek(s, at) != '}') {
			String k = string(s, at);
			expect(s, at, ':');
			p.put(k.toLowerCase(Locale.ROOT), string(s, at));
			if (peek(s, at) == ',') {
				at[0]++;
			}
		}
		return p;
	}

	private static char peek(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
		return s.charAt(at[0]); // past the end: StringIndexOutOfBoundsException, answered with 400
	}

	private static void expect(String s, int[] at, char c) {
		if (peek(s, at) != c) {
			throw new IllegalArgumentException("JSON: expected " + c + " at " + at[0]);
		}
		at[0]++;
	}

	private static String string(String s, int[] at) {
		expect(s, at, '"');
		StringBuilder b = new StringBuilder();
		for (char c = s.charAt(at[0]++); c != '"'; c = s.charAt(at[0]++)) {
			if (c != '\\') {
				b.append(c);
			} else if ((c = s.charAt(at[0]++)) == 'u') {
				b.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16));
				at[0] += 4;
			} else {
				int k = "bfnrt".indexOf(c);
				b.append(k >= 0 ? "\b\f\n\r\t".charAt(k) : c); // \" \\ \/ stand for themselves
			}
		}
		return b.toString();
	}

	private static StringBuilder json(Object o, StringBuilder b) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				json(String.valueOf(e.getKey()), b.append(sep)).append(':');
				json(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			String sep = "";
			for (Object e : (Collection<?>) o) {
				json(e, b.append(sep));
				sep = ",";
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				int k = "\"\\\b\f\n\r\t".indexOf(c);
				if (k >= 0) {
					b.append('\\').append("\"\\bfnrt".charAt(k));
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
		return b;
	}
}
