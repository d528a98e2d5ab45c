/*
 * Registers an account with login name, email and password, and parses the reply into Regist. It
 * signals a server-side rejection by throwing rather than by returning false.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.bean.Regist;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * @description : 注册
 */
public class RegistProtocol extends BaseProtocol<Regist> {

	public RegistProtocol(String loginname, String email, String pwd) {
		// Value order matches the names below, so email is sent second and pwd third.
		putParameters(false, loginname, email, pwd);
		putParametersMethod("loginname", "email", "pwd");
	}

	@Override
	protected String getMethod() {
		return "AjaxRegist";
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
	protected Regist parseJson(String json) {
		LogUtils.e(json);
		setT(JSONUtils.readValue(json, Regist.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOK = false;
		if (super.isCallOK()) {
			Regist regist = getT();
			int error = regist.getAjaxRegistResult().getError();
			if (error == 0) {
				LogUtils.e(regist.toString());
				isCallOK = true;
			} else {
				// The server's message travels in the exception, so callers must catch
				// IllegalAccessException to learn why registration failed. False is returned only
				// when the base check fails.
				throw new IllegalAccessException(regist.getAjaxRegistResult().getMessage());
			}
		}
		return isCallOK;
	}
}
