/*
 * Runs PictureTranslateActivity against the TestSupport server and reads its state through the
 * rows of answerListView. seed() posts translations directly through PictureTranslateProtocol, and
 * server().answer() gives them answers. These then reach the screen by its first load, by a
 * pull-down for older pages, by polling after a send, or by a push broadcast. Each test opens the
 * screen with open(), and close() tears it down after the test, so controller, activity and list
 * belong to a single test. The row helpers count from the first data row after the list header and
 * need that row laid out, which the tall screen qualifier provides.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.ChatMessage;
import cn.com.welrovel.translate.bean.DataStrId;
import cn.com.welrovel.translate.net.protocol.GetCollectProtocol;
import cn.com.welrovel.translate.net.protocol.HistoryProtocol;
import cn.com.welrovel.translate.net.protocol.PictureTranslateProtocol;
import cn.com.welrovel.translate.view.CustomListView;
import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.com.welrovel.translate.TestSupport.loginNewUser;
import static cn.com.welrovel.translate.TestSupport.server;
import static cn.com.welrovel.translate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture translation end to end: history, taking or picking a picture, sending, answers, collecting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp") // tall enough that every row is laid out
public class PictureTranslateActivityTest {

	private ActivityController<PictureTranslateActivity> controller;
	private PictureTranslateActivity activity;
	private CustomListView list;

	@After
	public void close() {
		if (controller != null) {
			// Pause, stop and destroy run in lifecycle order, which lets the activity release what
			// it holds, such as the location listener checked in
			// closingTheScreenEndsItsLocationUpdates.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Writes a 64x64 single-colour JPEG at quality 90 to f, creating parent folders first;
	 * different colours give different file contents.
	 */
	static File picture(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	static File picture(String name, int color) throws Exception {
		// The file goes in the app's external files folder, the storage that open() reports as
		// mounted.
		return picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name), color);
	}

	/** Sends a picture for the logged-in user as the screen does; returns the translation's id. */
	static String seed(File f) throws Exception {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
		// The picture is sent Base64-encoded with its local path as the last argument, and
		// history() later returns that same path for the entry.
		String media = Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.DEFAULT);
		PictureTranslateProtocol p = new PictureTranslateProtocol(0.0, 0.0, media, "北京", "", " ", "图片",
				sp.getInt("Id", 0), sp.getString("LoginName", ""), " ", "android", f.getPath());
		assertTrue(p.isCallOK());
		// The new translation's id is read from the AjaxAddTranslationResult data, and answer()
		// and push() use it to name the translation.
		return p.getT().getAjaxAddTranslationResult().getData();
	}

	/**
	 * This is the id the login stored, or 0 when no one is logged in.
	 */
	private static int userId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("Id", 0);
	}

	private void open() {
		// Storage is reported as mounted before the activity is built, so the screen sees it as
		// mounted from creation on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(PictureTranslateActivity.class).setup();
		activity = controller.get();
		list = (CustomListView) activity.findViewById(R.id.answerListView);
	}

	/** The rows the list holds: "P<id>" for a picture, "A<id>:source/result" for an answer. */
	private List<String> rows() {
		List<String> r = new ArrayList<>();
		// The loop starts at the header count, so the header is never read as a message. msgType 1
		// becomes "P<id>" and anything else becomes "A<id>:content/content2".
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			ChatMessage m = (ChatMessage) list.getItemAtPosition(i);
			r.add(m.getMsgType() == 1 ? "P" + m.getId() : "A" + m.getId() + ":" + m.getContent() + "/" + m.getContent2());
		}
		return r;
	}

	/** The view of row i (0 = first data row, after the header). */
	private View row(int i) {
		// Only laid-out rows have child views. Data row i is adapter position i + 1, shifted by
		// the first visible position; for example, with position 3 first visible, row 5 is child 5
		// + 1 - 3 = 3.
		View v = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
		if (v == null) {
			throw new AssertionError("row " + i + " not laid out");
		}
		return v;
	}

	private int visibility(int i, int id) {
		View v = list.getChildAt(i + 1 - list.getFirstVisiblePosition());
		// Like row(), but returns -1 instead of failing when the row is not laid out, so waitFor
		// keeps polling until it is.
		return v == null ? -1 : v.findViewById(id).getVisibility();
	}

	private void pull() {
		// The drag is 60 dp in pixels, starting 10 px from the top, sent as down, move and up 50
		// ms apart; at density 2 it covers 120 px.
		float y = 10, d = 60 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + d, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + d, 0));
	}

	/** Picks f in the gallery and returns it from CompressActivity unchanged, as with "no compress". */
	private void sendFromGallery(File f) {
		activity.findViewById(R.id.ivPhotoS).performClick();
		// Two results are faked in order: the gallery pick returns f's file URI, and then the
		// CompressActivity request carrying that path is answered with the same path under
		// COMPRESSPIC_RESULT.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		ShadowActivity.IntentForResult compress = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CompressActivity.class.getName(), compress.intent.getComponent().getClassName());
		assertEquals(f.getPath(), compress.intent.getStringExtra("path"));
		shadowOf(activity).receiveResult(compress.intent, CompressActivity.COMPRESSPIC_RESULT,
				new Intent().putExtra("path", f.getPath()));
	}

	/** A push custom message as the push SDK hands it to the app: its category, its permission (no extras when id is null). */
	private static void push(String id) {
		String permission = "cn.com.welrovel.translate.permission.JPUSH_MESSAGE";
		// The broadcast is sent with this permission, so the app is granted it first. The intent
		// carries the app's category and an empty message.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("cn.com.welrovel.translate");
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "");
		if (id != null) {
			// The extra JSON names the translation id under Data; when id is null, EXTRA_EXTRA is
			// left out entirely.
			push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"Data\":\"" + id + "\"}");
		}
		RuntimeEnvironment.getApplication().sendBroadcast(push, permission);
	}

	private static List<DataStrId> history() throws Exception {
		// Reads the logged-in user's history straight from the server and fails the test if the
		// call fails.
		HistoryProtocol h = new HistoryProtocol("", "" + userId(), "1", "5");
		assertTrue(h.isCallOK());
		return h.getT().getAjaxGetHistoryTranslationsWithPicPagingResult().getData();
	}

	@Test
	public void historyShowsPicturesWithTheirAnswersAndPullingDownLoadsOlderPages() throws Exception {
		loginNewUser();
		File f = picture("history.jpg", Color.RED);
		// There are seven pictures. The first load shows the newest five, id[2] to id[6], and one
		// pull adds id[0] and id[1].
		String[] id = new String[7];
		for (int i = 0; i < id.length; i++) {
			id[i] = seed(f);
		}
		// The answer's two texts come back in reverse order in the row, e.g. answer(id[5], "再见",
		// "bye") is listed as A<id[5]>:bye/再见.
		server().answer(id[1], "你好", "hello");
		server().answer(id[5], "再见", "bye");
		open();
		// The first load holds 1 header, 5 pictures and 1 answer, which makes 7 items, all laid
		// out at once.
		waitFor(() -> list.getCount() == 1 + 6 && list.getChildCount() == 1 + 6, 10);
		assertEquals(Arrays.asList("P" + id[2], "P" + id[3], "P" + id[4], "P" + id[5], "A" + id[5] + ":bye/再见", "P" + id[6]), rows());
		assertEquals("bye", ((TextView) row(4).findViewById(R.id.chatContext)).getText().toString());
		assertEquals("再见", ((TextView) row(4).findViewById(R.id.chatContext2)).getText().toString());

		pull();
		// The older page adds id[0], id[1] and id[1]'s answer, so the count goes from 7 to 10
		// items, placed before the rows already shown.
		waitFor(() -> list.getCount() == 1 + 9, 10);
		assertEquals(Arrays.asList("P" + id[0], "P" + id[1], "A" + id[1] + ":hello/你好", "P" + id[2]), rows().subList(0, 4));

		// no older page: a message, the list unchanged
		pull();
		// A pull with nothing older shows the no-history toast and leaves the 9 data rows as they
		// were.
		waitFor(() -> "没有历史记录".equals(ShadowToast.getTextOfLatestToast()), 10);
		assertEquals(9, rows().size());
	}

	@Test
	public void cameraPhotoIsCompressedSentAndItsAnswerArrivesByPollingAndIsReadAloud() throws Exception {
		loginNewUser();
		open();
		// The new user has no history, so waiting for the no-history toast ensures the first load
		// is finished before sending.
		waitFor(() -> "没有历史记录".equals(ShadowToast.getTextOfLatestToast()), 10);

		activity.findViewById(R.id.ivPhotograph).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is meant to write to the EXTRA_OUTPUT URI, so the test writes the picture
		// there itself and returns RESULT_OK with no data.
		File photo = picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult compress = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CompressActivity.class.getName(), compress.intent.getComponent().getClassName());
		assertEquals(photo.getPath(), compress.intent.getStringExtra("path"));

		// CompressActivity runs for real with the screen's intent. Its OK button yields a result
		// whose file is written asynchronously, hence the wait for a non-empty file.
		ActivityController<CompressActivity> compressor = Robolectric.buildActivity(CompressActivity.class, compress.intent).setup();
		compressor.get().findViewById(R.id.btnOk).performClick();
		Intent result = shadowOf(compressor.get()).getResultIntent();
		File sent = new File(result.getStringExtra("path"));
		waitFor(() -> sent.length() > 0, 10);
		compressor.destroy();
		// The compressor's result code and intent are handed back as if it had finished.
		shadowOf(activity).receiveResult(compress.intent, shadowOf(compressor.get()).getResultCode(), result);

		// The sent row appears at once. The spinner disappearing while the error icon stays hidden
		// marks the send as done.
		assertEquals(Arrays.asList("P"), rows()); // the sent picture has no id yet
		waitFor(() -> visibility(0, R.id.pbWait) == View.GONE, 10);
		assertEquals(View.GONE, visibility(0, R.id.ivError));
		List<DataStrId> onServer = history();
		assertEquals(1, onServer.size());
		assertEquals(sent.getPath(), onServer.get(0).getPath());

		String id = onServer.get(0).getId();
		server().answer(id, "猫", "cat");
		// The screen finds the answer by polling the server. It then has 2 data rows plus the
		// header, which makes 3 children, and the longer timeout leaves room for the polling.
		waitFor(() -> rows().size() == 2 && list.getChildCount() == 3, 15);
		assertEquals("A" + id + ":cat/猫", rows().get(1));

		// mToast is read by reflection, and its shadowed text carries the progress that each play
		// button reports.
		Object toast = Shadow.extract(ReflectionHelpers.getField(activity, "mToast"));
		row(1).findViewById(R.id.chatLeftPlayVoice).performClick();
		// The first button ends with buffering at 100% and playback at 0%, and the second with
		// both at 100%.
		waitFor(() -> "缓冲进度为100%，播放进度为0%".equals(ReflectionHelpers.getField(toast, "text")), 5);
		row(1).findViewById(R.id.chatLeftPlayVoice2).performClick();
		waitFor(() -> "缓冲进度为100%，播放进度为100%".equals(ReflectionHelpers.getField(toast, "text")), 5);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone screen, full: the sent row is below the visible area
	public void pictureSentBelowTheVisibleRowsShowsDoneWhenScrolledTo() throws Exception {
		loginNewUser();
		File f = picture("full.jpg", Color.GRAY);
		for (int i = 0; i < 5; i++) {
			seed(f);
		}
		open();
		waitFor(() -> list.getCount() == 1 + 5, 10);
		File below = picture("below.jpg", Color.BLACK);
		sendFromGallery(below);
		ChatMessage sent = (ChatMessage) list.getItemAtPosition(1 + 5);
		waitFor(() -> sent.getLoadType() == 1, 10);
		// This confirms the row was off screen when the send finished.
		assertTrue(list.getLastVisiblePosition() < 1 + 5);
		assertEquals(below.getPath(), history().get(4).getPath()); // the server holds it, newest last

		// Scrolling to the row binds it from the finished message, so both the spinner and the
		// error icon are gone.
		list.setSelection(1 + 5);
		waitFor(() -> visibility(5, R.id.pbWait) == View.GONE, 5);
		assertEquals(View.GONE, visibility(5, R.id.ivError));
	}

	@Test
	public void pushBringsAnAnswerWhileInFrontWhichCanBeCollectedAndItsPictureOpens() throws Exception {
		loginNewUser();
		File f = picture("push.jpg", Color.GREEN);
		// Both seeded pictures are answered, but only id is pushed, so only its answer may appear.
		String id = seed(f), later = seed(f);
		open();
		waitFor(() -> list.getCount() == 1 + 2, 10);
		server().answer(id, "苹果", "apple");
		server().answer(later, "梨", "pear");

		push(id);
		// The pushed answer lands after both pictures at data index 2. With the header, the list
		// has 4 children.
		waitFor(() -> rows().size() == 3 && list.getChildCount() == 4, 10);
		assertEquals("A" + id + ":apple/苹果", rows().get(2));

		// A long click on the answer opens a popup. Its tvContentCopyLeft entry closes the popup
		// and collects the answer, which GetCollectProtocol then confirms on the server.
		assertTrue(row(2).findViewById(R.id.rlChatContent).performLongClick());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tvContentCopyLeft).performClick();
		assertFalse(popup.isShowing());
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10);
		GetCollectProtocol collected = new GetCollectProtocol("", userId());
		assertTrue(collected.isCallOK());
		assertEquals(id, collected.getT().getAjaxGetCollectResult().getData().get(0).getId());

		// Row 0 holds the first picture, and tapping its image opens ShowImageActivity with the
		// local path and the translation id.
		row(0).findViewById(R.id.ivChatImage).performClick();
		Intent show = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(f.getPath(), show.getStringExtra("path"));
		assertEquals(id, show.getStringExtra("id"));

		// out of front the push receiver passes nothing on
		controller.pause();
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		push(later);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(PictureTranslateActivity.MESSAGE_RECEIVED_ACTION.equals(sent.getAction()));
		}
	}

	@Test
	public void pushWithoutExtrasIsPassedOver() throws Exception {
		loginNewUser();
		open();
		push(null); // the receiver passes it over, without a crash
		// Idling the main looper delivers the broadcast, so a crash in the receiver would fail the
		// test here.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void closingTheScreenEndsItsLocationUpdates() throws Exception {
		loginNewUser();
		open();
		ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// Opening the screen registers exactly one location listener. close() must remove it, and
		// controller is nulled so @After does not tear down again.
		assertEquals(1, gps.getLocationUpdateListeners().size());
		close();
		controller = null;
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void errorIconResendsAFailedPictureAndLaterPicturesStillFinish() throws Exception {
		loginNewUser();
		open();
		waitFor(() -> "没有历史记录".equals(ShadowToast.getTextOfLatestToast()), 10);
		sendFromGallery(picture("first.jpg", Color.YELLOW));
		waitFor(() -> visibility(0, R.id.pbWait) == View.GONE, 10);

		// With the server stopped, the second send fails, and the error icon replaces the spinner.
		server().stop(); // the server can't be reached: the send fails
		File second = picture("second.jpg", Color.CYAN);
		sendFromGallery(second);
		waitFor(() -> visibility(1, R.id.ivError) == View.VISIBLE, 10);
		assertEquals(View.GONE, visibility(1, R.id.pbWait));

		// A fresh, empty server is started, so after the resend the history holds only the second
		// picture, at index 0.
		server(); // back (empty): the error icon sends it again
		row(1).findViewById(R.id.ivError).performClick();
		waitFor(() -> visibility(1, R.id.ivError) == View.GONE && visibility(1, R.id.pbWait) == View.GONE, 10);
		assertEquals(second.getPath(), history().get(0).getPath());

		File third = picture("third.jpg", Color.MAGENTA);
		sendFromGallery(third);
		// The third send still completes, leaving the second and third pictures on the server.
		waitFor(() -> visibility(2, R.id.pbWait) == View.GONE, 10);
		assertEquals(2, history().size());
	}
}
