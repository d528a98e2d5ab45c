/*
 * Shows the user menu: the display name, links to user info and favourites, and a settings popup
 * with change-password and sign-out entries. The name is filled in doSomething and again in
 * onResume, so a name changed on another screen shows on return. llAlterPwd and llSafeOut come
 * from the popup's layout, so they exist and get click listeners only after showPopwindow has run
 * once. All clicks, popup ones included, go through the shared onClick.
 */
package cn.com.welrovel.translate.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.util.PhoneUtils;

public class MoreActivity extends BaseActivity{
	
	private static final String TAG = "MoreActivity";
	private ImageView ivBack;	//返回键
	private View contentView;
	private TextView tvNickName;   //用户名
	private PopupWindow mPopupWindow;
	private LinearLayout llAlterPwd;  //修改密码
	private LinearLayout llSafeOut;   //安全退出
	private LinearLayout llCollect; //收藏
	private LinearLayout llInfo; //用户信息
	private ImageView ivSet; //设置

	@Override
	protected int getContentView() {
		return R.layout.more_activity;
	}

	@Override
	protected void init() {
		this.ivBack = (ImageView) this.findViewById(R.id.ivBack);  //返回键
		this.ivSet = (ImageView) this.findViewById(R.id.ivSet);   //设置
		this.tvNickName = (TextView) this.findViewById(R.id.tvNickName); //用户名
		this.llInfo = (LinearLayout) this.findViewById(R.id.llInfo); //用户信息
		this.llCollect = (LinearLayout) this.findViewById(R.id.llCollect); //收藏
	}

	@Override
	protected void doSomething() {
		initData();
	}
	
	private void initData() {
		// The display name falls back from NickName to LoginName, and then to a default greeting
		// when neither is stored; an empty NickName counts as missing.
		String nickName = sp.getString("NickName", "");
		if (TextUtils.isEmpty(nickName)) {
			String name = sp.getString("LoginName", "亲爱的用户");
			tvNickName.setText(name);
		} else {
			tvNickName.setText(nickName);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String nickName = sp.getString("NickName", "");
		if (TextUtils.isEmpty(nickName)) {
			String name = sp.getString("LoginName", "亲爱的用户");
			tvNickName.setText(name);
		} else {
			tvNickName.setText(nickName);
		}
	}

	@Override
	protected void setListener() {
		this.ivBack.setOnClickListener(this);
		this.ivSet.setOnClickListener(this);
		this.llInfo.setOnClickListener(this);
		this.llCollect.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ivBack: //返回键
			super.onBackPressed();
			finish();
			break;
		case R.id.ivSet: //信息设置界面
			showPopwindow(v);  
			break;
		case R.id.llInfo: //用户信息界面
			intent = new Intent(MoreActivity.this, UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.llCollect://收藏菜单
			intent = new Intent(MoreActivity.this, CollectActivity.class);
			startActivity(intent);
			break;
		case R.id.llAlterPwd: //修改密码
			intent = new Intent(MoreActivity.this, UpdatepwdActivity.class);
			startActivity(intent);
			break;
		case R.id.llSafeOut: //安全退出
			//清空sharePrefence
			SharedPreferences.Editor edit = sp.edit();
			edit.clear();
			edit.commit();
			
			// Starting the launcher's home intent first puts the device on the home screen before
			// this activity finishes and the process ends.
			Intent start = new Intent(Intent.ACTION_MAIN);
			/*
			 * Intent.CATEGORY_HOME 表示回到桌面（home activity）
			 */
			start.addCategory(Intent.CATEGORY_HOME);
			start.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(start); 
			finish();
			//关闭正在运行中的
			android.os.Process.killProcess(android.os.Process.myPid());  
			break;

		}
	}

	@Override
	protected LoadResult load(Object... objs) {
		return null;
	}
	
	private void showPopwindow(View parent) {
		// The popup and its layout are built once and reused; later calls only position the popup
		// and show it again.
		if (mPopupWindow == null) {
			contentView = LayoutInflater.from(this).inflate(R.layout.set_popup, null);
			llAlterPwd = (LinearLayout) contentView.findViewById(R.id.llAlterPwd);
			llSafeOut = (LinearLayout) contentView.findViewById(R.id.llSafeOut);
			mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		int offsetX = getWindowManager().getDefaultDisplay().getWidth()/32;
		int offsetY = 5;
		Log.i(TAG, "contentView.getWidth() === " + contentView.getWidth());
		// 居中: the popup is measured before its first show, and the offset counts from the anchor's left edge
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] anchorAt = new int[2];
		parent.getLocationOnScreen(anchorAt);
		// xpos centres the popup across the width from PhoneUtils.getWidth. With a width of 1080,
		// a measured popup width of 400 and the anchor at x 900, xpos is 540 - 200 - 900 = -560,
		// so the popup's left edge lands at 340 and it spans 340 to 740.
		int xpos = PhoneUtils.getWidth(this)/2 - contentView.getMeasuredWidth()/2 - anchorAt[0];
		mPopupWindow.showAsDropDown(parent, xpos, offsetY);
		// The listeners are set again on every show, and setting the same listener again just
		// replaces the old one.
		llAlterPwd.setOnClickListener(this);
		llSafeOut.setOnClickListener(this);
	}
	
	

}
