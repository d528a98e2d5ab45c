/*
 * Tests LabourtranslateActivity, a chat-like screen of sent items and their answers, against the
 * test server. The cases cover history paging, sending, the answer poll, push events, long-press
 * actions, refused sends, speech and voice items. Each test logs in a new user, seeds translations
 * through PictureTranslateProtocol, and opens the screen with open. It then reads the
 * CustomListView through shown, item and row, where list position 0 is always the header.
 * translateDatas, the ids still waiting for an answer, is read and replaced by reflection. The
 * @After method tears the screen down so that no poll or location listener outlives a test.
 */
package cn.com.welrovel.translate.activity;

import static cn.com.welrovel.translate.TestSupport.loginNewUser;
import static cn.com.welrovel.translate.TestSupport.server;
import static cn.com.welrovel.translate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.ChatMessageTranslate;
import cn.com.welrovel.translate.bean.DataStrId;
import cn.com.welrovel.translate.net.protocol.GetCollectProtocol;
import cn.com.welrovel.translate.net.protocol.PictureTranslateProtocol;
import cn.com.welrovel.translate.view.CustomListView;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LabourtranslateActivityTest {

	/**
	 * Set by open. It stays null when a test never opens the screen, and close then skips it.
	 */
	private ActivityController<LabourtranslateActivity> controller;
	private LabourtranslateActivity activity;
	private CustomListView list;
	/**
	 * Profile values that login copies from the "config" preferences; seed and the protocol calls
	 * send them.
	 */
	private int userId;
	private String loginName;

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy(); // ends the 10 s answer poll
		}
	}

	@Test
	public void historyPageOneOnOpenAndOlderPageInsertedAtTopOnPullDown() throws Exception {
		login();
		for (int i = 1; i <= 7; i++) {
			// Seeds t1 to t7 oldest first; only ids with i % 3 == 1 get an answer.
			seed("文本", "t" + i, "", i % 3 == 1 ? "a" + i : null); // t1, t4, t7 answered
		}
		open();
		// The first page is the five newest sent items, t3 to t7, each followed by its answer when
		// it has one.
		List<String> page1 = Arrays.asList("R:t3", "R:t4", "L:a4", "R:t5", "R:t6", "R:t7", "L:a7");
		waitFor(() -> shown().equals(page1), 10);
		// The last row becoming visible shows that the opened list scrolls to the newest item.
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 5);

		// scroll to the top and pull down
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0, 5);
		// The pull is 60 dp converted to pixels, starting at y=10. At density 2.0, for example, it
		// moves 120 px.
		float y = 10, d = 60 * list.getResources().getDisplayMetrics().density;
		// Down, move and up share one downTime, so the list sees a single gesture.
		long at = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_MOVE, 100, y + d, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_UP, 100, y + d, 0));

		// The older page holds t1 and t2 with t1's answer, and it is inserted above the first
		// page.
		List<String> all = new ArrayList<>(Arrays.asList("R:t1", "L:a1", "R:t2"));
		all.addAll(page1);
		waitFor(() -> shown().equals(all), 10); // page 2's first item t1 (and its answer) included
		// The view stays at the top after the insert instead of jumping to the old first row.
		assertEquals(0, list.getFirstVisiblePosition());
	}

	@Test
	public void sentTextStopsItsSpinnerAndOnlyAnsweredIdsLeaveThePoll() throws Exception {
		login();
		open();
		// A new user has no history, which the screen reports with a toast once its first load
		// ends.
		waitFor(() -> "没有历史记录".equals(ShadowToast.getTextOfLatestToast()), 10);
		// ivSpeak switches to typing: the edit field shows and the hold-to-talk panel hides.
		activity.findViewById(R.id.ivSpeak).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.etContent).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llSpeak).getVisibility());

		ChatMessageTranslate first = send("甲");
		ChatMessageTranslate second = send("乙");
		// Each send gets its own server id.
		assertNotEquals(first.getId(), second.getId());
		// each row's own spinner stopped (list position = index + 1 past the header)
		assertEquals(View.GONE, row("甲").findViewById(R.id.pbWait).getVisibility());
		assertEquals(View.GONE, row("乙").findViewById(R.id.pbWait).getVisibility());

		// Only the first id is answered. The poll must show that answer and drop only that id from
		// pending.
		server().answer(first.getId(), "甲的译文", null);
		waitFor(() -> shown().equals(Arrays.asList("R:甲", "R:乙", "L:甲的译文")), 15);
		waitFor(() -> row("甲的译文") != null, 5);
		assertEquals(Arrays.asList(second.getId()), new ArrayList<>(pending()));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone screen, full: the sent row is below the visible area
	public void textSentBelowTheVisibleRowsGetsItsIdAndShowsDoneWhenScrolledTo() throws Exception {
		login();
		for (int i = 1; i <= 5; i++) {
			seed("文本", "早" + i, "", "早" + i + "的译文");
		}
		open();
		// Eleven entries are the header plus five sources and five answers. Finding the newest
		// answer's row means the list is laid out at the bottom.
		waitFor(() -> list.getCount() == 1 + 10 && row("早5的译文") != null, 10);
		activity.findViewById(R.id.ivSpeak).performClick();
		((EditText) activity.findViewById(R.id.etContent)).setText("庚");
		activity.findViewById(R.id.tvSend).performClick();
		// The sent item is index 10, right after the ten history items.
		ChatMessageTranslate sent = item(10);
		// Across these tests, loadType 3 means sending, 1 means the server took the item and gave
		// an id, and 2 means refused.
		waitFor(() -> sent.getLoadType() == 1, 10);
		// The new row lies below the visible rows, so no view of it is bound when its id arrives.
		assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);
		assertTrue(server().answer(sent.getId(), "庚的译文", null)); // the server's id

		list.setSelection(list.getCount() - 1);
		// Once scrolled to, the row is bound from the item and shows its stopped spinner.
		waitFor(() -> row("庚") != null, 5);
		assertEquals(View.GONE, row("庚").findViewById(R.id.pbWait).getVisibility());
	}

	@Test
	public void pausedAndResumedScreenKeepsOnePoll() throws Exception {
		login();
		open();
		// each poll thread is held where it reads the pending ids
		Semaphore gate = new Semaphore(0);
		AtomicInteger held = new AtomicInteger();
		// Swaps translateDatas for a LinkedList whose size() parks any Looper-less caller on the
		// gate.
		ReflectionHelpers.setField(activity, "translateDatas", new LinkedList<String>() {
			@Override
			public int size() {
				if (Looper.myLooper() == null) {
					held.incrementAndGet();
					gate.acquireUninterruptibly();
				}
				return super.size();
			}
		});
		// The poll started on open is parked.
		waitFor(() -> held.get() == 1, 5);
		controller.pause().resume(); // while the poll is still asleep
		// The resume starts another poll, which is parked too, so two threads now wait.
		waitFor(() -> held.get() == 2, 5);
		// Both are released. If the paused poll ends, only one of them comes back for a third
		// size() call.
		gate.release(2);
		waitFor(() -> held.get() >= 3, 5);
		// Extra real time for a second surviving poll to reach size() and raise the count above 3.
		Thread.sleep(500);
		assertEquals(3, held.get()); // one poll goes on, not two
		// Releases every permit so no thread stays blocked after the test.
		gate.release(Integer.MAX_VALUE);
	}

	@Test
	public void closingTheScreenEndsItsLocationUpdates() throws Exception {
		login();
		open();
		// The open screen holds exactly one location listener.
		ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		assertEquals(1, gps.getLocationUpdateListeners().size());
		// close() runs pause, stop and destroy. Clearing controller keeps @After from tearing down
		// the same screen twice.
		close();
		controller = null;
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void pushQuickReplyShowsAtOnceAndOtherEventsFetchTheAnswerOnce() throws Exception {
		login();
		open();
		waitFor(() -> "没有历史记录".equals(ShadowToast.getTextOfLatestToast()), 10);
		// The static flag is set once the screen is showing.
		assertTrue(LabourtranslateActivity.isForeground);

		push("{\"Event\":\"QuickReply\",\"Data\":\"马上就好\"}");
		// A QuickReply's Data is shown as an answer at once: push has only idled the looper, with
		// no server fetch waited for.
		assertEquals(Arrays.asList("L:马上就好"), shown());

		// A Reply event carries a translation id in Data, and the screen fetches that
		// translation's answer.
		String id = seed("文本", "丙", "", "丙的译文");
		push("{\"Event\":\"Reply\",\"Data\":\"" + id + "\"}");
		waitFor(() -> shown().equals(Arrays.asList("L:马上就好", "L:丙的译文")), 10);
		// the same answer pushed again is the same list entry (id + msgType): not shown twice
		push("{\"Event\":\"Reply\",\"Data\":\"" + id + "\"}");
		// Runs the looper for 2 s of real time, so a second fetch of the same answer would have
		// time to land.
		long settle = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > settle, 5);
		assertEquals(Arrays.asList("L:马上就好", "L:丙的译文"), shown());
	}

	@Test
	public void longPressCopiesCollectsAndRetries() throws Exception {
		login();
		String id = seed("文本", "丁", "", "丁的译文");
		open();
		waitFor(() -> shown().equals(Arrays.asList("R:丁", "L:丁的译文")) && row("丁的译文") != null, 10);

		// A long press on the sent text opens a popup with copy and retry.
		row("丁").findViewById(R.id.tvChatContext).performLongClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Copy also dismisses the popup.
		popup.getContentView().findViewById(R.id.tvContentCopy).performClick();
		assertFalse(popup.isShowing());
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("丁", clip.getPrimaryClip().getItemAt(0).getText().toString());

		row("丁的译文").findViewById(R.id.chatContext).performLongClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The answer row's popup offers collecting, which the server then confirms by id.
		popup.getContentView().findViewById(R.id.tvCollectLeft).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10);
		GetCollectProtocol collects = new GetCollectProtocol("", userId + "");
		assertTrue(collects.isCallOK());
		List<DataStrId> data = collects.getT().getAjaxGetCollectResult().getData();
		assertEquals(1, data.size());
		assertEquals(id, data.get(0).getId());

		row("丁").findViewById(R.id.tvChatContext).performLongClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Retry appends a new sent copy at the end of the list instead of resending in place.
		popup.getContentView().findViewById(R.id.tvRetry).performClick();
		assertEquals(Arrays.asList("R:丁", "L:丁的译文", "R:丁"), shown());
		ChatMessageTranslate again = item(2);
		waitFor(() -> again.getLoadType() == 1, 10);
		assertNotNull(again.getId());
		// The retry is a new translation with its own server id.
		assertNotEquals(id, again.getId());
	}

	@Test
	public void refusedSendShowsErrorIconWhichSendsAgain() throws Exception {
		login();
		// a profile Id the server refuses (visitorid < 0)
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("Id", -1).commit();
		open();
		waitFor(() -> "没有历史记录".equals(ShadowToast.getTextOfLatestToast()), 10);
		activity.findViewById(R.id.ivSpeak).performClick();
		((EditText) activity.findViewById(R.id.etContent)).setText("戊");
		activity.findViewById(R.id.tvSend).performClick();
		// A refused send sets loadType 2 and shows the row's error icon in place of the spinner.
		waitFor(() -> item(0).getLoadType() == 2 && row("戊") != null
				&& row("戊").findViewById(R.id.ivError).getVisibility() == View.VISIBLE, 10);
		assertEquals(View.GONE, row("戊").findViewById(R.id.pbWait).getVisibility());

		// Tapping the error icon resends: the spinner comes back and the icon hides until the
		// reply.
		row("戊").findViewById(R.id.ivError).performClick();
		assertEquals(View.VISIBLE, row("戊").findViewById(R.id.pbWait).getVisibility());
		assertEquals(View.GONE, row("戊").findViewById(R.id.ivError).getVisibility());
		// the resend went to the server and was refused again
		waitFor(() -> row("戊").findViewById(R.id.ivError).getVisibility() == View.VISIBLE, 10);
		// The resend reuses the same item, so there is still only one row.
		assertEquals(Arrays.asList("R:戊"), shown());
	}

	@Test
	public void speakerReadsAnAnswerAloud() throws Exception {
		login();
		seed("文本", "己", "", "己的译文");
		open();
		waitFor(() -> row("己的译文") != null, 10);
		row("己的译文").findViewById(R.id.chatLeftPlayVoice).performClick();
		// Both fields reach 100 once the answer has been read aloud to the end.
		waitFor(() -> (int) field("mPercentForPlaying") == 100, 5);
		assertEquals(100, (int) field("mPercentForBuffering"));
	}

	@Test
	public void holdToTalkWithoutARecordingToastsAndAVoiceItemPlaysItsMedia() throws Exception {
		login();
		// Bytes starting with the AMR header text, sent base64-encoded as the media of a voice
		// item with an empty source.
		byte[] voice = "#!AMR\nvoice".getBytes("UTF-8");
		seed("语音", "", Base64.encodeToString(voice, Base64.DEFAULT), null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has an SD card
		open();
		// row(null) finds the voice row, which has relativeLayout2 but no tvChatContext.
		waitFor(() -> shown().size() == 1 && row(null) != null, 10);
		assertTrue(item(0).isVoice());

		// hold to talk: the recorder writes no file under Robolectric
		View speak = activity.findViewById(R.id.llSpeakCH);
		long t = SystemClock.uptimeMillis();
		// Pressing shows the recording popup and releasing hides it.
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rcChat_popup).getVisibility());
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.GONE, activity.findViewById(R.id.rcChat_popup).getVisibility());
		// No recording file exists, so the release shows the failure toast and adds no row.
		assertEquals("录音失败,请重新尝试", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shown().size());
		tapVoicePlaysItsMedia(voice);
	}

	@Test
	public void aVoiceItemWhosePathIsElsewherePlaysTheCopyWrittenForIt() throws Exception {
		login();
		byte[] voice = "#!AMR\nelsewhere".getBytes("UTF-8");
		// The last argument is a path that does not exist in this test, unlike seed's empty one.
		// Playing must still write the media to a new file.
		assertTrue(new PictureTranslateProtocol(0.0, 0.0, Base64.encodeToString(voice, Base64.DEFAULT), "北京", "", " ",
				"语音", userId, loginName, " ", "android", "/data/elsewhere/v.amr").isCallOK());
		open();
		waitFor(() -> shown().size() == 1 && row(null) != null, 10);
		tapVoicePlaysItsMedia(voice);
	}

	/** Taps the voice row: its media is written to a new file in the record folder, which plays. */
	private void tapVoicePlaysItsMedia(byte[] voice) throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer created while the row is tapped.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Any data source is reported as 1000 ms long, so setting and starting it succeed in the
		// shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		File folder = new File(LabourtranslateActivity.PATH);
		// The new file is found as the difference of two listings; list() is null while the folder
		// does not exist yet.
		List<String> before = folder.list() == null ? new ArrayList<>() : Arrays.asList(folder.list());
		row(null).findViewById(R.id.relativeLayout2).performClick();
		// This listing has no null check: the tap must have created the folder and written the
		// file.
		List<String> written = new ArrayList<>(Arrays.asList(folder.list()));
		written.removeAll(before);
		assertEquals(1, written.size());
		File played = new File(folder, written.get(0));
		assertTrue(Arrays.equals(voice, Files.readAllBytes(played.toPath())));
		assertEquals(1, players.size());
		ShadowMediaPlayer shadow = shadowOf(players.get(0));
		// The player was given the written file's path and started.
		assertEquals(DataSource.toDataSource(played.getPath()), shadow.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
	}

	private void login() throws Exception {
		loginNewUser();
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		// Falls back to 0 and "" when login stored no profile values.
		userId = sp.getInt("Id", 0);
		loginName = sp.getString("LoginName", "");
	}

	/** A translation of this user sent as the screen sends one; answered on the server when answer is given. */
	private String seed(String type, String source, String media, String answer) throws Exception {
		PictureTranslateProtocol p = new PictureTranslateProtocol(0.0, 0.0, media, "北京", source, " ", type,
				userId, loginName, " ", "android", "");
		assertTrue(p.isCallOK());
		// The new translation's server id comes back as the data of the add result.
		String id = p.getT().getAjaxAddTranslationResult().getData();
		if (answer != null) {
			assertTrue(server().answer(id, answer, null));
		}
		return id;
	}

	private void open() {
		// setup runs create, start and resume, so the first load and the poll begin here.
		controller = Robolectric.buildActivity(LabourtranslateActivity.class).setup();
		activity = controller.get();
		list = (CustomListView) activity.findViewById(R.id.answerListView);
	}

	/** Types text, taps send, and waits until the server took it (its row's spinner stopped). */
	private ChatMessageTranslate send(String text) throws InterruptedException {
		((EditText) activity.findViewById(R.id.etContent)).setText(text);
		activity.findViewById(R.id.tvSend).performClick();
		// getCount includes the header, so the newest item sits at index count - 2.
		ChatMessageTranslate sent = item(list.getCount() - 2);
		assertEquals(text, sent.getContent());
		assertEquals(3, sent.getLoadType()); // sending
		// Done once the server has taken the item and the row's spinner is hidden.
		waitFor(() -> sent.getLoadType() == 1 && row(text) != null
				&& row(text).findViewById(R.id.pbWait).getVisibility() == View.GONE, 10);
		return sent;
	}

	private void push(String extras) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.addCategory(app.getPackageName());
		// An empty message body; the event itself travels as JSON in the extras.
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "");
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		// as the push service does: to the app's receiver, which holds the push permission
		app.sendBroadcast(intent, "cn.com.welrovel.translate.permission.JPUSH_MESSAGE");
		// Runs the receiver and whatever it posts before returning, so callers can assert at once.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The list's items below its header, as "R:text" (sent, right) or "L:text" (answer, left). */
	private List<String> shown() {
		List<String> out = new ArrayList<>();
		// Starts at 1 to skip the header.
		for (int i = 1; i < list.getCount(); i++) {
			ChatMessageTranslate m = (ChatMessageTranslate) list.getItemAtPosition(i);
			// msgType 0 marks an answer, and any other value a sent item.
			out.add((m.getMsgType() == 0 ? "L:" : "R:") + m.getContent());
		}
		return out;
	}

	private ChatMessageTranslate item(int index) {
		// Adding 1 turns an item index into a list position past the header.
		return (ChatMessageTranslate) list.getItemAtPosition(index + 1);
	}

	/** The laid-out row showing text (a voice row when text is null), or null. */
	private View row(String text) {
		// Only laid-out children are searched, so an item scrolled out of view gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			for (int id : new int[] { R.id.tvChatContext, R.id.chatContext }) {
				TextView tv = (TextView) child.findViewById(id);
				// The text may be in a sent row's tvChatContext or an answer row's chatContext.
				if (tv != null && text != null && text.equals(tv.getText().toString())) {
					return child;
				}
			}
			// With text null, the first row that has relativeLayout2 but no tvChatContext is taken
			// as the voice row.
			if (text == null && child.findViewById(R.id.relativeLayout2) != null
					&& child.findViewById(R.id.tvChatContext) == null) {
				return child;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<String> pending() {
		return (List<String>) field("translateDatas");
	}

	private Object field(String name) {
		try {
			// Reads a field declared on LabourtranslateActivity itself, so a missing or renamed
			// field fails the test with an AssertionError.
			java.lang.reflect.Field f = LabourtranslateActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
