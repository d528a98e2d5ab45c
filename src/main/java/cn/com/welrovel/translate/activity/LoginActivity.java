/*
 * Runs the login screen: it checks that a user name and a password are present, shows a progress
 * dialog and sends both through LoginProtocol. load takes the two values in the order onClick
 * passes them to showSafe and calls login. login closes the dialog in a finally block and posts
 * the outcome through UIUtils.runInMainThread. Success opens HomeActivity and finishes this
 * screen, and each failure shows its reason in tvMsg or as a toast. The register and
 * forgot-password links open RegistActivity and FindPwdActivity.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.net.protocol.LoginProtocol;
import cn.com.welrovel.translate.util.ProgressDialogUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements OnFocusChangeListener{
	
	private static final String TAG = "LoginActivity";
	private TextView tvRegist; //注册
	private ImageView ivBack;
	private LinearLayout llUsername; // 用户名输入框外边
	private LinearLayout llPassword; // 密码输入框外边
	private EditText etUsername; //用户输入框
	private EditText etPassword; //密码框
	private Button btnLogin;   //登录按钮
	private TextView tvForgetPassword; //忘记密码
	private TextView tvMsg;  //提示信息

	@Override
	protected int getContentView() {
		
		return R.layout.login_activity;
	}

	@Override
	protected void init() {
		this.tvRegist = (TextView) this.findViewById(R.id.tvRegist); //注册按钮
		this.ivBack = (ImageView) this.findViewById(R.id.ivBack); //返回键
		this.llUsername = (LinearLayout) this.findViewById(R.id.llUsername);//名字输入框边界
		this.llPassword = (LinearLayout) this.findViewById(R.id.llPassword);//密码输入框边界
		this.etUsername = (EditText) this.findViewById(R.id.etUsername); //名字输入框
		this.etPassword = (EditText) this.findViewById(R.id.etPassword); //密码输入框
		this.btnLogin = (Button) this.findViewById(R.id.btnLogin); //登录按钮
		this.tvForgetPassword = (TextView) this.findViewById(R.id.tvForgetPassword); //忘记密码
		this.tvMsg = (TextView) this.findViewById(R.id.tvMsg);//错误提示信息
		btnLogin.setTypeface(face);
		btnLogin.setText("登录");
	}
	
	@Override
	protected void doSomething() {
	}

	@Override
	protected void setListener() {
		this.ivBack.setOnClickListener(this);
		this.tvRegist.setOnClickListener(this);
		this.btnLogin.setOnClickListener(this);
		this.tvForgetPassword.setOnClickListener(this);
		this.etUsername.setOnFocusChangeListener(this);
		this.etPassword.setOnFocusChangeListener(this);
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ivBack:  //返回上个页面
			onBackPressed();
			finish();
			break;
		case R.id.tvRegist: //注册页面
			intent = new Intent(LoginActivity.this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.btnLogin://登录功能，进入主页面
			// Both fields are trimmed, so values made only of spaces are rejected. The name is
			// checked before the password, so when both are empty only the name error shows.
			String userName = etUsername.getText().toString().trim();
			String pwd = etPassword.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText("用户名不能为空");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText("密码不能为空");
				return;
			}
			this.tvMsg.setVisibility(View.INVISIBLE);
			// The dialog opened here is closed by the finally block in login, which runs for the
			// success path and for every caught failure.
			ProgressDialogUtils.createProgressDialog(this, "登录中");
			showSafe(userName, pwd);
			break;
		case R.id.tvForgetPassword://忘记密码页面
			intent = new Intent(LoginActivity.this, FindPwdActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected LoadResult load(Object... objs) {
		//传入用户名，密码
		String userName = (String) objs[0];
		String pwd = (String) objs[1];
		login(userName, pwd);
		// SUCCEED is returned for every outcome; success or failure reaches the user only through
		// the posted UI updates.
		return LoadResult.SUCCEED;
	}
	/**
	 * isCallOK throws for the caught failure cases; a plain false return, or an IOException that
	 * is only logged, leaves isCallOK false and ends in the wrong-name-or-password message.
	 */
	private void login(String userName, String pwd) {
		LoginProtocol protocol = new LoginProtocol(userName, pwd);
		boolean isCallOK = false;//是否调用成功
		try {
			isCallOK = protocol.isCallOK();
		} catch (JSONException e) {
			e.printStackTrace();
			//服务器返回的数据无法解析
			UIUtils.showToastSafe("服务器内部错误");
			return;
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			//网络连接失败
			UIUtils.runInMainThread(new Runnable() {
				
				@Override
				public void run() {
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText("网络连接失败");
				}
			});
			// The finally block still runs on each return, so the dialog closes on a failure too.
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			//用户名或密码错误
			UIUtils.runInMainThread(new Runnable() {
				
				@Override
				public void run() {
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText("登录失败，用户名或邮箱或密码错误，请重新填写");
				}
			});
			return;
			
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException is a subclass of IOException, so it has to be caught
			// before the IOException clause.
			e.printStackTrace();
			//服务器内部错误
			UIUtils.showToastSafe("服务器内部错误");
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			//关掉dialog
			ProgressDialogUtils.closeProgressDiallog();
		}
		//把成功标志定义成常量
		final boolean endCallOK = isCallOK;
		//执行到主线中
		UIUtils.runInMainThread(new Runnable() {
			
			@Override
			public void run() {
				if (endCallOK) {
					Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
					startActivity(intent);
					// Finishing after HomeActivity starts removes the login screen from the back
					// stack, so pressing back on the home screen does not return here.
					finish();
				} else {
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText("用户名或密码错误，登录失败");
				}
			}
		});
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The tint goes on the LinearLayout around each field, not on the EditText itself. The two
		// id checks are separate, so each field changes only its own frame.
		if (v.hasFocus()) {
			if (v.getId() == R.id.etUsername) {
				llUsername.setBackgroundResource(R.drawable.blue_et);
			}
			if (v.getId() == R.id.etPassword) {
				llPassword.setBackgroundResource(R.drawable.blue_et);
			}
		} else {
			if (v.getId() == R.id.etUsername) {
				llUsername.setBackgroundResource(R.drawable.gray_et);
			}
			if (v.getId() == R.id.etPassword) {
				llPassword.setBackgroundResource(R.drawable.gray_et);
			}
		}
		
	}

	
	
}
