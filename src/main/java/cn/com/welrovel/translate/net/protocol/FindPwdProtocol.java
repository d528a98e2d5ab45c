/*
 * Sends a password-recovery request built from a token, a login name and an email, and stores the
 * parsed reply through setT. It reports success only when the base check passes and the reply's
 * error code is zero.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.bean.FindPwd;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * @Description : 找回密码 重置密码协议
 */
public class FindPwdProtocol extends BaseProtocol<FindPwd> {

	@Override
	protected String getMethod() {
		return "AjaxFindPwd";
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

	public FindPwdProtocol(String... params) {
		// The cast hands the strings over as the varargs array itself, so the values line up by
		// position with the three names on the next line.
		putParameters(false, (Object[]) params);
		putParametersMethod("tokenring", "loginname", "email");
	}


	@Override
	protected FindPwd parseJson(String json) {
		LogUtils.e(json);
		setT(JSONUtils.readValue(json, FindPwd.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOK = false;
		if (super.isCallOK()) {
			FindPwd findPwd = getT();
			int error = findPwd.getAjaxFindPwdResult().getError();
			// A nonzero code returns false without setting an error message, unlike most of the
			// other protocols here.
			if (error == 0) {
				isCallOK = true;
				LogUtils.e("findPwd === " + findPwd);
			}
		}
		return isCallOK;
	}

}
