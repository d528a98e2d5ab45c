/*
 * Drives UserInfoActivity through the child screens it starts for result: the nickname editor, the
 * gallery, the camera and the crop screen. Robolectric only records these intents, so each test
 * fetches them with getNextStartedActivityForResult, builds or fakes the child, and feeds its
 * answer back with receiveResult. The profile is read from the "config" preferences. After a
 * change, the test removes the key and logs in again to prove the server kept the nickname or
 * avatar. The last test covers a picture with no row, a crop file that is gone, and an upload
 * answered with 500.
 */
package cn.com.welrovel.translate.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.TestSupport;
import cn.com.welrovel.translate.net.protocol.LoginProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User info: the profile shown, the nickname change and the avatar from gallery or camera; a picture
 * that cannot be had and a refused upload are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * Holds the profile of the logged-in user, including NickName and HeadIconStr.
	 */
	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the nickname screen started for result, types the name, clicks the button, and hands its result back. */
	private static void nickNameScreen(UserInfoActivity info, String typed, int button) {
		// The caller must click rlNickName first; otherwise nothing was started, this returns null
		// and the next line throws.
		ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(UpdateNickNameActivity.class.getName(), started.intent.getComponent().getClassName());
		// 555 is the request code the info screen uses; passing started.intent to receiveResult
		// below lets Robolectric match the answer to it.
		assertEquals(555, started.requestCode);
		// The editor is built from the very intent the info screen sent, so any extras it passed
		// arrive.
		Activity screen = Robolectric.buildActivity(UpdateNickNameActivity.class, started.intent).setup().get();
		((TextView) screen.findViewById(R.id.etNickName)).setText(typed);
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// Hands back whatever result code and intent the editor set before finishing, as if it had
		// returned.
		shadowOf(info).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Clicks rlUserHead and returns the popup with its two choices. */
	private static PopupWindow avatarPopup(UserInfoActivity info) {
		info.findViewById(R.id.rlUserHead).performClick();
		// Taken from the application shadow, this is the latest popup shown anywhere.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(info.getString(R.string.centerPhoto),
				((TextView) popup.getContentView().findViewById(R.id.centerPopupPhotographTv)).getText().toString());
		assertEquals(info.getString(R.string.centerLocal),
				((TextView) popup.getContentView().findViewById(R.id.serverPopupLocSelectTv)).getText().toString());
		return popup;
	}

	/** The crop screen the user info screen started, on the given picture. */
	private static ShadowActivity.IntentForResult cropStarted(UserInfoActivity info, File picture) {
		ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
		// Whether the picture came from the gallery or the camera, the crop screen gets it as an
		// absolute path in the "path" extra.
		assertEquals(picture.getAbsolutePath(), started.intent.getStringExtra("path"));
		return started;
	}

	@Test
	public void showsTheProfileAndChangesTheNickname() throws Exception {
		String name = TestSupport.loginNewUser();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals(name, text(info, R.id.tvNickName));
		assertEquals(name, text(info, R.id.tvUsername));
		assertEquals(name + "@test.cn", text(info, R.id.tvEmail));

		info.findViewById(R.id.rlNickName).performClick();
		// The spaces are typed on purpose: the expected value shows they are trimmed. The & and =
		// show the name reaches the server unchanged, as the login at the end confirms.
		nickNameScreen(info, "  小明 & Co=1 ", R.id.btnOK);
		// The nickname is stored only once the server answers, hence the wait.
		TestSupport.waitFor(() -> "小明 & Co=1".equals(config().getString("NickName", null)), 10);
		assertEquals("小明 & Co=1", text(info, R.id.tvNickName));

		// With the local value removed, only the login below can restore it from the server.
		config().edit().remove("NickName").commit();
		assertTrue(new LoginProtocol(name, TestSupport.PASSWORD).isCallOK());
		assertEquals("小明 & Co=1", config().getString("NickName", null));
	}

	@Test
	public void cancelledNicknameChangesNothing() throws Exception {
		String name = TestSupport.loginNewUser();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.rlNickName).performClick();
		nickNameScreen(info, "小红", R.id.btnCancel);
		// Cancel leaves the preference unset, so the screen still shows the login name.
		assertNull(config().getString("NickName", null));
		assertEquals(name, text(info, R.id.tvNickName));
	}

	@Test
	public void galleryPictureIsCroppedUploadedAndShownRound() throws Exception {
		// Without this, the screen treats storage as absent, as the first click in the camera test
		// shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String name = TestSupport.loginNewUser();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		PopupWindow popup = avatarPopup(info);
		popup.getContentView().findViewById(R.id.serverPopupLocSelectTv).performClick();
		// Choosing an entry closes the popup before the gallery intent goes out.
		assertFalse(popup.isShowing());
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		File picture = CropImageActivityTest.picture(true, Color.RED);
		// The gallery answers with a file URI; cropStarted then checks that the screen turned it
		// into the file's absolute path.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent toCrop = cropStarted(info, picture).intent;
		// Runs a real crop screen and clicks save, so its result is exactly what the info screen
		// gets back.
		Activity crop = CropImageActivityTest.crop(picture, R.id.gl_modify_avatar_save);
		shadowOf(info).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// HeadIconStr fills in only after the upload is answered.
		TestSupport.waitFor(() -> !config().getString("HeadIconStr", "").isEmpty(), 10);
		String head = config().getString("HeadIconStr", "");

		// A fresh screen must show the avatar from the stored HeadIconStr, not from anything the
		// first one held.
		UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.ivUserHead)).getDrawable()).getBitmap();
		// The avatar is drawn 40 pixels wide, and (20,20) is its centre; the clear corner at (0,0)
		// shows it was clipped to a circle.
		assertEquals(40, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(20, 20));
		assertEquals(0, Color.alpha(shown.getPixel(0, 0))); // round: the corners are clear

		// As with the nickname, the local copy is removed so that only the server can restore it.
		config().edit().remove("HeadIconStr").commit();
		assertTrue(new LoginProtocol(name, TestSupport.PASSWORD).isCallOK());
		assertEquals(head, config().getString("HeadIconStr", null));
	}

	@Test
	public void cameraPictureGoesToCrop() throws Exception {
		TestSupport.loginNewUser();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		PopupWindow popup = avatarPopup(info);
		popup.getContentView().findViewById(R.id.centerPopupPhotographTv).performClick();
		// With storage not mounted, the first tap only toasts and starts nothing.
		assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivityForResult());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		popup.getContentView().findViewById(R.id.centerPopupPhotographTv).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told where to write through EXTRA_OUTPUT; copying a picture to that path
		// acts as the photo taken.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(CropImageActivityTest.picture(true, Color.RED).toPath(), photo.toPath());
		// A null answer intent is enough, since the photo is read from the path the screen chose.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		cropStarted(info, photo);
	}

	/** Picks a picture from the gallery and returns the crop screen that the user info screen started. */
	private static Intent pickedAndCropping(UserInfoActivity info, Uri picked) {
		avatarPopup(info).getContentView().findViewById(R.id.serverPopupLocSelectTv).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// Gives null when the info screen started no crop, as for a picture it could not resolve.
		return crop == null ? null : crop.intent;
	}

	@Test
	public void pictureProblemsAndARefusedUploadAreReported() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.loginNewUser();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

		Uri noRows = Uri.parse("content://media/external/images/media/404");
		// This cursor has no rows (moveToFirst is false), so the pick resolves to no file; the
		// methods the screen calls are overridden, and close does nothing.
		shadowOf(info.getContentResolver()).setCursor(noRows, new BaseCursor() {
			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return false;
			}

			@Override
			public void close() {
			}
		});
		// An empty result gives the 图片没找到 toast and starts no crop.
		assertNull(pickedAndCropping(info, noRows));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());

		File picture = CropImageActivityTest.picture(true, Color.RED);
		Intent toCrop = pickedAndCropping(info, Uri.fromFile(picture));
		// The crop answers with a path in a folder that does not exist, so the picture cannot be
		// read and the screen says so.
		shadowOf(info).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra("path", new File(picture.getParentFile(), "gone/pic.png").getPath()));
		assertEquals("获取图片失败,请重新尝试", ShadowToast.getTextOfLatestToast());

		// Inside this block the server answers 500; the pick and crop still succeed, so only the
		// upload fails.
		try (AutoCloseable s = TestSupport.serverAnswering(500, "")) {
			toCrop = pickedAndCropping(info, Uri.fromFile(picture));
			shadowOf(info).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
			TestSupport.waitFor(() -> "上传头像失败".equals(ShadowToast.getTextOfLatestToast()), 10);
		}
		// A refused upload stores no avatar.
		assertEquals("", config().getString("HeadIconStr", ""));
	}
}
