/*
 * Runs the password-recovery screen, where one field takes either a login name or an email address
 * and the find button sends it through FindPwdProtocol. onClick checks and sorts the input, then
 * passes an empty token, the login name and the email to showSafe. load reads those three values
 * in that same order and calls findPwd. findPwd turns each outcome of the protocol call into a
 * tvMsg message or a toast, posting view changes through UIUtils.runInMainThread.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.net.protocol.FindPwdProtocol;
import cn.com.welrovel.translate.util.MatchUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

//找回密码
public class FindPwdActivity extends BaseActivity implements OnFocusChangeListener{

	private static final String TAG = "FindPwdActivity";
	private ImageView ivBack;
	private TextView tvLogin;
	private EditText etFind;
	private Button btnFind;
	private TextView tvMsg;

	@Override
	protected int getContentView() {
		return R.layout.findpwd_activity;
	}
	
	@Override
	protected void init() {
		this.ivBack = (ImageView) this.findViewById(R.id.ivBack);  //返回键
		this.tvLogin = (TextView) this.findViewById(R.id.tvLogin);//已有登录账号直接登录
		this.etFind = (EditText) this.findViewById(R.id.etFind);//输入框
		this.btnFind = (Button) this.findViewById(R.id.btnFind);//找回密码按钮
		this.tvMsg = (TextView) this.findViewById(R.id.tvMsg);	//错误提示信息
	}
	
	@Override
	protected void doSomething() {		
	}

	@Override
	protected void setListener() {
		this.ivBack.setOnClickListener(this);
		this.tvLogin.setOnClickListener(this);
		this.btnFind.setOnClickListener(this);
		etFind.setOnFocusChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String loginName = "";//用户名
		String email = "";    //邮箱
		switch (v.getId()) {
		case R.id.ivBack:
		case R.id.tvLogin:
			onBackPressed();
			finish();
			break;
		case R.id.btnFind:
			// The input is trimmed first, so a field holding only spaces counts as empty and stops
			// here with the error shown.
			String input = etFind.getText().toString().trim();
			if (TextUtils.isEmpty(input)) {
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText("您输入的用户名或邮箱为空，请重新输入");
				return;
			}
			//判断是邮箱还是用户名
			if (MatchUtils.isEmail(input)) {
				email = input;
			} else {
				loginName = input;
			}
			// INVISIBLE rather than GONE keeps the message's space in the layout, so hiding an old
			// error does not shift the views below it.
			this.tvMsg.setVisibility(View.INVISIBLE);
			showSafe("", loginName, email);	
			break;
		}
	}

	@Override
	protected LoadResult load(Object... objs) {
		//传入token，用户名，邮箱
		findPwd((String)objs[0], (String)objs[1], (String)objs[2]);
		return LoadResult.SUCCEED;
	}
	
	/**
	 * isCallOK throws for the caught failure cases; a plain false return, or an IOException that
	 * is only logged, leaves isCallOK false and ends in the not-found message.
	 */
	private void findPwd(String tokenring, String loginName, String email) {
		FindPwdProtocol protocol = new FindPwdProtocol(tokenring, loginName, email);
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
					tvMsg.setText("网络连接异常");
				}
			});
			// Each failure returns: without it the final block below would also post the "not
			// found" message over this one.
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			//用户名或邮箱不存在
			UIUtils.runInMainThread(new Runnable() {
				
				@Override
				public void run() {
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText("您输入的用户名或邮箱不存在，请重新输入");
					etFind.setText("");
				}
			});
			
			
		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException is a subclass of IOException, so this clause must stay
			// above the IOException clause or the code will not compile.
			e.printStackTrace();
			//服务器内部错误
			UIUtils.showToastSafe("服务器内部错误");
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is copied into a final local so the anonymous Runnable can read it.
		final boolean endCallOK = isCallOK;
		//执行到主线中
		UIUtils.runInMainThread(new Runnable() {
			
			@Override
			public void run() {
				if (endCallOK) {
					//找回密码发送到邮箱
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText("密码找回邮件已发送至您的注册邮箱，请查收");					
				} else {
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText("您输入的用户名或邮箱不存在，请重新输入");	
					etFind.setText("");
				}
			}
		});
		
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only etFind has this listener, so both switches handle only that id: gaining focus sets
		// the blue_et background and losing it sets gray_et.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.etFind:
				etFind.setBackgroundResource(R.drawable.blue_et);
				break;
			}
			
		} else {
			switch (v.getId()) {
			case R.id.etFind:
				etFind.setBackgroundResource(R.drawable.gray_et);
				break;
			
			}
		}
		
	}

}
