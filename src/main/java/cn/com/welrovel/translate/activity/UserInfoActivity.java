/*
 * Shows the signed-in user's profile from the shared preferences `sp` and lets the user change the
 * avatar or the nickname. For the avatar, a popup offers the camera or the gallery. The chosen
 * image goes to CropImageActivity, and the cropped file is Base64-encoded and passed to showSafe
 * with isSendHead set. load then sees that flag and calls sendHead. Otherwise load calls
 * updateNickName with the nickname that UpdateNickNameActivity returned. Successful uploads are
 * written back to the preferences under "HeadIconStr" and "NickName", where init and initData read
 * them on the next start.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.net.protocol.SendHeadProtocol;
import cn.com.welrovel.translate.net.protocol.UpdateNickNameProtocol;
import cn.com.welrovel.translate.util.FileToByte;
import cn.com.welrovel.translate.util.ImagesTools;
import cn.com.welrovel.translate.util.LogUtils;
import cn.com.welrovel.translate.util.PhoneUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;

/**
 * 个人中心
 * */
public class UserInfoActivity extends BaseActivity {
	private ImageView ivBack;
	
	private TextView tvNickName;//昵称
	private TextView tvUsername;//用户名
	private TextView tvEmail;//邮箱
	private RelativeLayout rlUserHead;//用户头像
	private RelativeLayout rlNickName;//改昵称
	
	private ImageView ivUserHead;//头像
	
	/**
	 * Request codes for the image chain. Gallery and camera results both start CropImageActivity,
	 * and its result arrives under FLAG_MODIFY_FINISH.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;//本地相册
	private static final int FLAG_CHOOSE_PHONE = 6;//拍照
	private static final int FLAG_MODIFY_FINISH = 7;//修改成功
	
	private Bitmap headBitmap;
	
	public static final String IMAGE_PATH = "LOTO_PIC";
	/**
	 * Static so the camera's target file name survives until onActivityResult rebuilds the same
	 * File from it. It is set to the current millisecond time plus ".png" for each capture.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);// 自建文件夹名称
	/**
	 * Resolves to <external storage>/LOTO_PIC/images/screenshots, where camera captures are
	 * written.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	
	/**
	 * Used both as the request code for UpdateNickNameActivity and as the result code expected
	 * back from it.
	 */
	public final static int UPDATANICKNAME = 555;
	
	private PopupWindow mPopupWindow;
	private View contentView;
	private TextView centerPopupPhotographTv;
	private TextView serverPopupLocSelectTv;
	
	private final static String TAG = "UserInfo";
	
	private int userID;
	
	/**
	 * Picks which request load performs. Only updateHead sets it, and load clears it as it starts,
	 * so the next call defaults to a nickname update.
	 */
	private boolean isSendHead;
	@Override
	protected void init() {
		rlUserHead = (RelativeLayout)findViewById(R.id.rlUserHead);
		rlNickName = (RelativeLayout)findViewById(R.id.rlNickName);
		
		tvNickName = (TextView)findViewById(R.id.tvNickName);
		tvUsername = (TextView)findViewById(R.id.tvUsername);
		tvEmail = (TextView)findViewById(R.id.tvEmail);

		ivBack = (ImageView)findViewById(R.id.ivBack);

		ivUserHead = (ImageView)findViewById(R.id.ivUserHead);
		
		// The cached avatar is a Base64 string. The instanceof test is false for a null decode, so
		// a bad string leaves the default image.
		String headIconStr = sp.getString("HeadIconStr", "");
		// Falls back to 0 when no "Id" was stored.
		userID = sp.getInt("Id", 0);
		LogUtils.e("headIconStr  === " + headIconStr);
		if(!TextUtils.isEmpty(headIconStr)){
			Bitmap bitmap = ImagesTools.stringtoBitmap(headIconStr);
			if(bitmap instanceof Bitmap){
				ivUserHead.setImageBitmap(ImagesTools.toRoundBitmap(bitmap));
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.userinfo_activity;
	}
	
	@Override
	protected void doSomething() {
		initData();
		
	}
	
	/**
	 * 初始化数据
	 * */
	private void initData(){
		String nickName = sp.getString("NickName", "");
		// The nickname falls back to the login name, which itself falls back to a fixed greeting.
		String loginName = sp.getString("LoginName", "亲爱的用户");
		String email = sp.getString("Email", "");
		
		if(TextUtils.isEmpty(nickName)){
			tvNickName.setText(loginName);
		}else{
			tvNickName.setText(nickName);
		}
		tvUsername.setText(loginName);
		tvEmail.setText(email);
	}

	@Override
	protected void setListener() {
		rlUserHead.setOnClickListener(this);
		rlNickName.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Also handles the two popup items, because showPopwindow registers this activity as their
		// click listener.
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			break;
		case R.id.rlUserHead:
			// showPopwindow creates the popup's text views on its first call, so the setText calls
			// below must come after it.
			showPopwindow(v);
			
			centerPopupPhotographTv.setText(R.string.centerPhoto);
			serverPopupLocSelectTv.setText(R.string.centerLocal);
			
			break;
		case R.id.rlNickName://跳到另一个页面
			Intent updateNickName = new Intent(this,UpdateNickNameActivity.class);
			startActivityForResult(updateNickName, UPDATANICKNAME);
			break;
		case R.id.centerPopupPhotographTv://拍照
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				mPopupWindow.dismiss();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					try {
						localTempImageFileName = "";
						// A new time-based name per capture keeps each photo in its own file.
						localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
						File filePath = FILE_PIC_SCREENSHOT;
						if (!filePath.exists()) {
							filePath.mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(filePath, localTempImageFileName);
						Uri u = Uri.fromFile(f);
						// With EXTRA_OUTPUT the camera writes the full image to this file, which
						// the FLAG_CHOOSE_PHONE branch later reads by name.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						intent.putExtra("orientation", 0);
						// If no app handles the capture intent, the exception is caught and
						// nothing else happens.
						startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					} catch (ActivityNotFoundException e) {
					}
				}
			} else {
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			}
			
			
			break;
		case R.id.serverPopupLocSelectTv://本地选择
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				mPopupWindow.dismiss();
				Intent pickIntent = new Intent();
				pickIntent.setType("image/*"); 
				pickIntent.setAction(Intent.ACTION_PICK);
				startActivityForResult(pickIntent, FLAG_CHOOSE_IMG);
			}else{
				Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		default:
			break;
		}
		
	}

	@Override
	protected LoadResult load(Object... obj) {
		// The arguments arrive in the order they were given to showSafe. For a nickname update
		// that is (String token, Integer id, String nickname), and for an avatar the third value
		// is the Base64 image.
		if(isSendHead){
			isSendHead = false;
			sendHead(obj);
		}else{
			String tokenring = (String) obj[0];
			int visitorId = (Integer)obj[1];
			String nickname = (String)obj[2];
			
			updateNickName(tokenring,visitorId,nickname);
			
		}
		
		// Returns SUCCEED whatever happened. Failures are reported only through toasts.
		return LoadResult.SUCCEED;
	}
	
	private void sendHead(Object... obj){
		// obj[2] is the Base64 image. On success it is cached under "HeadIconStr" so that init
		// shows the new avatar next time.
		SendHeadProtocol protocol = new SendHeadProtocol(obj);
		try {
			boolean callOK = protocol.isCallOK();
			if(callOK){
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("HeadIconStr", (String)obj[2]);
				edit.commit();
				LogUtils.i("头像存进去了.....");
			}else{
				UIUtils.showToastSafe("上传头像失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("上传头像失败");
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("上传头像失败");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("上传头像失败");
		} catch (IOException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("上传头像失败");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A content URI with an authority is resolved to a file path through the DATA column. A
		// URI without one is taken as a direct path.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK) { 
			if (data != null) {
				Uri uri = data.getData(); 
				if (!TextUtils.isEmpty(uri.getAuthority())) { 
					// 查询选择图片 
					Cursor cursor = getContentResolver().query(uri, 
								new String[] { MediaStore.Images.Media.DATA }, null, null, null); 
					// 返回 没找到选择图片
					if (null == cursor) { 
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					} 
					// 光标移动至开头 获取图片路径 
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// Yields null when the cursor is empty or has no DATA column, and that case is
					// reported as not found.
					String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
					cursor.close(); 
					if (null == path) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent= new Intent(this,CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Intent intent = new Intent(this,CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			} 
		}else if(requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK){
			
			// Rebuilds the capture file from the static name set when the camera was launched.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this,CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
			
		}else if(requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK){
			if (data != null) {
				String path = data.getStringExtra("path");
				LogUtils.e("path === " + path);
				// Shows the cropped image at once, before the upload finishes.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				ivUserHead.setImageBitmap(bitmap);
				File file = new File(path);
				updateHead(file, bitmap);
			}
		}
		LogUtils.e("requestCode ==== " + requestCode + "   resultCode===" + resultCode);
		// Checked separately from the image chain. The nickname screen must finish with result
		// code 555 for this branch to run.
		if(requestCode == UPDATANICKNAME && resultCode == UPDATANICKNAME){
			String nickName = data.getExtras().getString("nickName");
			LogUtils.e("nickName ==== " + nickName);
			if(TextUtils.isEmpty(nickName)) return;
			String tokenring = "";
			showSafe(tokenring, userID, nickName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void updateHead(File file,Bitmap bitmap){
		// Waits at most a second, checking every 100 ms on the calling thread, for the cropped path
		// to name an existing regular file. A file still missing then fails the read below.
		for(int i = 0; i < 10 && !file.isFile(); i++){
			LogUtils.i("file.isFile() : " + file.isFile());
			SystemClock.sleep(100);
		}
		
		// Any read or encode error becomes an empty string, which leads to the retry toast below.
		String media;
		try {
			media = Base64.encodeToString(FileToByte.getByte(file),
					Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			media = "";
		}
			
		if(TextUtils.isEmpty(media)){
			UIUtils.showToastSafe("获取图片失败,请重新尝试");
		}else{
			// Must be set before showSafe so that load takes the avatar branch.
			isSendHead = true;
			String token = "";
			showSafe(token, userID, media);
		}
	}
	
	private void updateNickName(String tokenring,int userID,final String nickName){
		// The protocol call happens here. Both the displayed nickname and the cache change only
		// after it succeeds.
		UpdateNickNameProtocol protocol = new UpdateNickNameProtocol(tokenring, userID, nickName);
		boolean callOK = false;
		try {
			// Any exception leaves callOK false, so the runnable below reports the failure.
			callOK = protocol.isCallOK();
		} catch (JSONException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("修改昵称失败,请重新尝试");
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("修改昵称失败,请重新尝试");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("修改昵称失败,请重新尝试");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			UIUtils.showToastSafe("修改昵称失败,请重新尝试");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A final copy is needed so the anonymous Runnable can capture the result.
		final boolean isCallOK = callOK;
		
		// The TextView and the preference write are done on the main thread.
		UIUtils.runInMainThread(new Runnable() {
			
			@Override
			public void run() {
				if(isCallOK){
					tvNickName.setText(nickName);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("NickName", nickName);
					edit.commit();
				}else{
					UIUtils.showToastSafe("修改昵称失败,请重新尝试");
				}
			}
		});
	}
	
	/** 
	 * 弹出 
	 */ 
	@SuppressWarnings("deprecation")
	private void showPopwindow(View v) { 
		// The popup is inflated once and then reused on later taps.
		if (mPopupWindow == null) { 
			contentView = LayoutInflater.from(this).inflate(R.layout.center_icon_popup, null); 
			
			centerPopupPhotographTv = (TextView)contentView.findViewById(R.id.centerPopupPhotographTv);
			serverPopupLocSelectTv = (TextView)contentView.findViewById(R.id.serverPopupLocSelectTv);
			mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		} 
		// 初始化 
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		// 点击外部关闭
		mPopupWindow.setFocusable(true); 
		int xpos = getWindowManager().getDefaultDisplay().getWidth() / 32; 
		Log.i(TAG, "contentView.getWidth() === " + contentView.getWidth());
		// The x offset centres the popup horizontally. For example, a 1080-pixel screen and a
		// 400-pixel popup give 540 − 200 = 340. Before the popup's first layout,
		// contentView.getWidth() is 0, so the offset is the full half-width.
		mPopupWindow.showAsDropDown(v, (PhoneUtils.getWidth(this)/2)-contentView.getWidth()/2, 5); 
		
		// The listeners are set on each show, so the popup items route into onClick.
		centerPopupPhotographTv.setOnClickListener(this);
		serverPopupLocSelectTv.setOnClickListener(this);
		
	}


	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this,MoreActivity.class);
		startActivity(intent);
		finish();
	}
	
}
