/*
 * Shared helpers for the Robolectric screen tests. server() reaches the test translation server.
 * serverAnswering swaps that server for plain HTTP servers that return one fixed reply, and
 * restores it on close. loginNewUser registers and logs in a fresh user, so a screen opened
 * afterwards finds the profile in the "config" preferences. waitFor drives the main looper until
 * the background loads of a screen have posted their results and the test's condition holds.
 */
package cn.com.welrovel.translate;

import android.os.Looper;

import cn.com.welrovel.translate.net.protocol.LoginProtocol;
import cn.com.welrovel.translate.net.protocol.RegistProtocol;
import translationserver.TranslationServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, a logged-in user, and waiting for the app's background work. */
public final class TestSupport {

	/**
	 * Every user these helpers register gets this password, so a test can log in again knowing
	 * only the name.
	 */
	public static final String PASSWORD = "abc123";

	private TestSupport() {
	}

	/** The server stand-in, started once for the whole run. */
	public static TranslationServer server() {
		try {
			return TranslationServer.start();
		} catch (Exception e) {
			// A failed start becomes an AssertionError, so the caller fails at once and needs no
			// checked exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * Stops the stand-in and answers every request on its two ports with the given status and body
	 * until closed; closing starts a new, empty stand-in.
	 */
	public static AutoCloseable serverAnswering(int code, String body) throws IOException {
		// The declared length is the UTF-8 byte count, not the char count: for example "<html>"
		// declares 6, while a Chinese character counts as 3 bytes.
		return serverAnswering(code, body, body.getBytes(StandardCharsets.UTF_8).length);
	}

	/** As above, declaring the given body length: a longer one than the body breaks the reply off. */
	public static AutoCloseable serverAnswering(int code, String body, int declared) throws IOException {
		// Stopping first frees the two ports, so the replacement servers below can bind them.
		server().stop();
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		HttpServer[] servers = {HttpServer.create(new InetSocketAddress("127.0.0.1", 20006), 0),
				HttpServer.create(new InetSocketAddress("127.0.0.1", 20013), 0)};
		for (HttpServer s : servers) {
			s.createContext("/", ex -> {
				// HttpServer reads a length of 0 as chunked and -1 as no body, so an empty body
				// must be sent as -1. Any other value fixes the length, and a value above
				// bytes.length leaves the client short of bytes when the exchange closes.
				ex.sendResponseHeaders(code, declared == 0 ? -1 : declared);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(bytes);
				}
			});
			s.start();
		}
		return () -> {
			for (HttpServer s : servers) {
				s.stop(0);
			}
			server();
		};
	}

	/** A login name no other test has used: a letter first, then letters and digits. */
	public static String newName() {
		// nanoTime in base 36 keeps the name short and gives each call a different tail.
		return "u" + Long.toString(System.nanoTime(), 36);
	}

	/**
	 * Registers a new user on the server and logs in through LoginProtocol as LoginActivity does, which
	 * leaves the profile in the "config" preferences. Returns the login name; the email is name@test.cn.
	 */
	public static String loginNewUser() throws Exception {
		// Started here so a test that logs in first needs no separate server() call.
		server();
		String name = newName();
		// The check short-circuits: if registering fails, no login is tried, and the failure names
		// the user.
		if (!new RegistProtocol(name, name + "@test.cn", PASSWORD).isCallOK()
				|| !new LoginProtocol(name, PASSWORD).isCallOK()) {
			throw new AssertionError("could not register and log in " + name);
		}
		return name;
	}

	/**
	 * Runs the main looper, moving its clock on in small steps, until the condition holds; fails after
	 * the given seconds of real time. The app's loads run on background threads and post back here.
	 */
	public static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
		// The deadline is wall-clock time, while idleFor moves only the looper's simulated clock.
		// A 10-second wait can therefore run many simulated seconds of delayed posts.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			// Each pass runs 20 ms of simulated main-looper time, so delayed posts fire before the
			// condition is checked on this thread.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + seconds + " s");
			}
			// This real sleep lets background threads finish and post before the next pass runs
			// the looper again.
			Thread.sleep(20);
		}
	}
}
