/*
 * Logs a user in with name and password and parses the reply into Login. On error code zero it
 * copies the returned profile into the shared preferences held in sp, together with the password
 * and a logged-in flag. Code that runs afterwards can read LoginName, Id, Email, NickName, Pwd,
 * isLogin and HeadIconStr from those preferences.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;
import android.content.SharedPreferences;

import cn.com.welrovel.translate.bean.Login;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * @description : 登录传递参数，解析返回的json
 */
public class LoginProtocol extends BaseProtocol<Login> {

	public LoginProtocol(String loginname, String pwd) {
		//false 表示是get请求
		putParameters(false, loginname, pwd);
		putParametersMethod("loginname", "pwd");
	}

	@Override
	protected String getMethod() {
		return "AjaxLogin";
	}

	@Override
	protected String getHttpGetBaseUrl() {
		return null;
	}

	@Override
	protected String getHttpPostBaseUrl() {
		return null;
	}

	@Override
	protected String getPostTitle() {
		return null;
	}

	@Override
	protected Login parseJson(String json) {
		LogUtils.e(json);
		setT(JSONUtils.readValue(json, Login.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOK = false;
		if (super.isCallOK()) {
			Login login = getT();
			// Only error code zero counts as success. Any other code returns false without an
			// error message and without any preference change.
			int error = login.getAjaxLoginResult().getError();
			if (error == 0) {
				LogUtils.e(login.toString());
				isCallOK = true;
				//登录成功后保存用户信息
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("LoginName", login.getAjaxLoginResult().getData().getLoginName());
				edit.putInt("Id", login.getAjaxLoginResult().getData().getId());
				edit.putString("Email", login.getAjaxLoginResult().getData().getEmail());
				edit.putString("NickName", login.getAjaxLoginResult().getData().getNickName());
				// parameters[1] is the second value given to the constructor, the pwd argument,
				// because loginname was put first.
				edit.putString("Pwd", (String) parameters[1]);
				edit.putBoolean("isLogin", true);
				edit.putString("HeadIconStr", login.getAjaxLoginResult().getData().getHeadIconStr());
				// commit writes synchronously, so the keys are stored before isCallOK returns
				// true.
				edit.commit();

			}
		}
		return isCallOK;
	}


}
