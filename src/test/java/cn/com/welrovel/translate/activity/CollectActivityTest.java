/*
 * Tests CollectActivity against the test server. Collections are made directly through the
 * protocols, then the screen is opened and its ExpandableListView is checked for order, expanded
 * content, copying and cancelling. The server is asked again afterwards to confirm what is left.
 * loadPosted catches the screen after a background load has queued work on the main looper but
 * before that work runs. This shows that the adapter count does not change off the main thread.
 */
package cn.com.welrovel.translate.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.DataStrId;
import cn.com.welrovel.translate.net.protocol.CollectProtocol;
import cn.com.welrovel.translate.net.protocol.GetCollectProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static cn.com.welrovel.translate.TestSupport.loginNewUser;
import static cn.com.welrovel.translate.TestSupport.server;
import static cn.com.welrovel.translate.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collected translations: listed, copied, collection cancelled; the list changes on the main thread only. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	/**
	 * Reads the Id that loginNewUser left in the "config" preferences, or 0 if none is there. It
	 * asks the server directly, so the answer does not depend on the screen.
	 */
	private static List<DataStrId> collected() throws Exception {
		int userId = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("Id", 0);
		GetCollectProtocol p = new GetCollectProtocol("", userId);
		assertTrue(p.isCallOK());
		return p.getT().getAjaxGetCollectResult().getData();
	}

	/**
	 * Seeds a translation with the picture and has the server answer it with result for the source
	 * text. It then collects it and returns the translation id.
	 */
	private static String collect(File f, String source, String result) throws Exception {
		String id = PictureTranslateActivityTest.seed(f);
		server().answer(id, result, source);
		assertTrue(new CollectProtocol("", id).isCallOK());
		return id;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static PopupWindow longPress(ExpandableListView list, int position) {
		// getChildAt indexes only the laid-out rows, so the flat list position is shifted by the
		// first visible position.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		// The long press shows a popup menu, and Robolectric records the newest popup on the
		// application shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Waits, without running the main looper, until the screen's background load has posted its work there. */
	private static void loadPosted() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// isIdle turns false once something is queued on the main looper. The looper is never run
		// here, so the queued work stays pending for the next assertion.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("nothing posted", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		Thread.sleep(300); // what the load does after its first post follows at once
	}

	@Test
	public void noCollectionsShowTheEmptyText() throws Exception {
		loginNewUser();
		ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
		View empty = c.get().findViewById(R.id.tvCollectEmpty), list = c.get().findViewById(R.id.elvMyCollect);
		// A fresh user has no collections, so the empty text shows and the list hides.
		waitFor(() -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE, 10);
		c.destroy();
	}

	@Test
	public void collectionsAreListedCopiedAndCancelled() throws Exception {
		loginNewUser();
		File f = PictureTranslateActivityTest.picture("collect.jpg", Color.GRAY);
		// Both collections share one picture; "river" is collected after "tree".
		String first = collect(f, "tree", "树"), second = collect(f, "river", "河");
		ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
		CollectActivity a = c.get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elvMyCollect);
		// Two groups and two child views mean both collapsed group rows are laid out.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2 && list.getChildCount() == 2, 10);
		assertEquals(View.GONE, a.findViewById(R.id.tvCollectEmpty).getVisibility());
		assertEquals("river", text(list.getChildAt(0), R.id.tvContent)); // newest collection first
		assertEquals("tree", text(list.getChildAt(1), R.id.tvContent));

		// opened: the time and the result under it
		list.expandGroup(0);
		// Expanding group 0 lays out one more row, the result, directly under it, which makes
		// three rows.
		waitFor(() -> list.getChildCount() == 3, 5);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvTime).getVisibility());
		// The time must be in the form yyyy-MM-dd HH:mm:ss, for example 2020-01-31 08:05:09.
		assertTrue(text(list.getChildAt(0), R.id.tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("河", text(list.getChildAt(1), R.id.tvResult));

		// the row under the opened group is the second collection
		longPress(list, 2).getContentView().findViewById(R.id.tvCopy).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy joins source and result with " | " in one clipboard item.
		assertEquals("tree | 树", clip.getPrimaryClip().getItemAt(0).getText().toString());

		// Row 0 is the newest collection, "river", which is cancelled here.
		PopupWindow popup = longPress(list, 0);
		popup.getContentView().findViewById(R.id.tvCancleCollect).performClick();
		// The cancel request has now posted its update, but the looper has not run it yet.
		loadPosted();
		assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // the list changes on the main thread only
		// waitFor runs the looper, which applies the posted removal and dismisses the popup.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1 && !popup.isShowing(), 10);
		List<DataStrId> left = collected();
		assertEquals(1, left.size());
		assertEquals(first, left.get(0).getId());
		waitFor(() -> "tree".equals(text(list.getChildAt(0), R.id.tvContent)), 5);

		// a fetch, as the screen makes on opening, also adds its groups on the main thread only
		a.showSafe("", RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("Id", 0));
		loadPosted();
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		c.destroy();
	}
}
