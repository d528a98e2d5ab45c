/*
 * Lets the signed-in user set a new password. doSomething fills in the name and e-mail from sp,
 * and the save button validates both fields before handing four values to showSafe. load unpacks
 * those values and runs updatePwd, which calls UpdataPwdProtocol, always closes the progress
 * dialog and posts the outcome to tvMsg on the main thread. On success it also replaces "Pwd" in
 * sp.
 */
package cn.com.welrovel.translate.activity;

import android.accounts.NetworkErrorException;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.net.protocol.UpdataPwdProtocol;
import cn.com.welrovel.translate.util.MatchUtils;
import cn.com.welrovel.translate.util.ProgressDialogUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * 修改密码
 * */
public class UpdatepwdActivity extends BaseActivity {
	
	private ImageView ivBack;
	private TextView tvMsg; //提示信息
	private TextView tvUsername; //用户名
	private TextView tvUserEmail; //邮箱
	private EditText etNewPwd; //新密码
	private EditText etNewPwdTwo; //再次输入新密码
	private Button btnSave; //保存

	@Override
	protected int getContentView() {
		return R.layout.updatepwd;
	}

	@Override
	protected void init() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		tvUsername = (TextView) findViewById(R.id.tvUsername);
		tvUserEmail = (TextView) findViewById(R.id.tvUserEmail);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etNewPwdTwo = (EditText) findViewById(R.id.etNewPwdTwo);
		btnSave = (Button) findViewById(R.id.btnSave);
	}

	@Override
	protected void setListener() {
		ivBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	protected void doSomething() {
		tvUsername.setText(sp.getString("LoginName", ""));
		tvUserEmail.setText(sp.getString("Email", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			onBackPressed();
			finish();
			break;
		case R.id.btnSave:
			// 与注册时的密码校验相同，只显示第一条不合格的原因
			String newPwd = etNewPwd.getText().toString().trim();
			String newPwdTwo = etNewPwdTwo.getText().toString().trim();
			tvMsg.setVisibility(View.VISIBLE);
			// Checks stop at the first failure. For example, "abc12" stops at the length rule and
			// "1abcdef" stops at the letter-first rule.
			if (TextUtils.isEmpty(newPwd)) {
				tvMsg.setText("输入的密码格式不正确，请重新输入");
			} else if (TextUtils.isEmpty(newPwdTwo)) {
				tvMsg.setText("两次输入的密码不一致，请重新输入");
			} else if (newPwd.length() < 6 || newPwdTwo.length() < 6) {
				tvMsg.setText("密码不能少于6位");
			} else if (!MatchUtils.isPwd(newPwd) || !MatchUtils.isPwd(newPwdTwo)) {
				tvMsg.setText("密码必须以英文开头");
			} else if (!newPwd.equals(newPwdTwo)) {
				tvMsg.setText("两次输入的密码不一致，请重新输入");
			} else {
				tvMsg.setVisibility(View.INVISIBLE);
				ProgressDialogUtils.createProgressDialog(this, "修改中，请稍后");
				// 旧密码是登录时保存的 Pwd
				showSafe("", sp.getInt("Id", 0), sp.getString("Pwd", ""), newPwd);
			}
			break;
		}
	}

	@Override
	protected LoadResult load(Object... obj) {
		// These casts must match the argument order of the showSafe call in onClick: String,
		// Integer, String, String. Any other order throws ClassCastException.
		String tokenring = (String) obj[0];
		int id = (Integer) obj[1];
		String oldPwd = (String) obj[2];
		String newPwd = (String) obj[3];
		updatePwd(tokenring, id, oldPwd, newPwd);
		// Always SUCCEED; whether the change worked is reported only through tvMsg.
		return LoadResult.SUCCEED;
	}

	private void updatePwd(String tokenring, int id, String oldPwd, final String newPwd) {
		UpdataPwdProtocol protocol = new UpdataPwdProtocol(tokenring, id, oldPwd, newPwd);
		boolean isCallOK = false;
		try {
			isCallOK = protocol.isCallOK();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			// A network failure gets its own message and returns early. The finally block still
			// closes the progress dialog.
			UIUtils.runInMainThread(new Runnable() {
				
				@Override
				public void run() {
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText("网络连接失败");
				}
			});
			return;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ProgressDialogUtils.closeProgressDiallog();
		}
		// Any other exception leaves isCallOK false, so it ends in the generic failure message.
		// The value is copied into a final local because the anonymous Runnable can only capture
		// final variables.
		final boolean endCallOK = isCallOK;
		UIUtils.runInMainThread(new Runnable() {
			
			@Override
			public void run() {
				tvMsg.setVisibility(View.VISIBLE);
				if (endCallOK) {
					SharedPreferences.Editor edit = sp.edit();
					// Keeps the stored password in step with the server, so the next change sends
					// the right old password.
					edit.putString("Pwd", newPwd);
					edit.commit();
					tvMsg.setText("密码修改成功");
				} else {
					tvMsg.setText("密码修改失败");
				}
			}
		});
	}

}
