/*
 * Changes a visitor's password from old to new using a token. It reports success only when the
 * base check passes and the AjaxChangePwd result has error code zero.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.bean.UpdataPwd;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

public class UpdataPwdProtocol extends BaseProtocol<UpdataPwd> {

	@Override
	protected String getMethod() {
		return "AjaxChangePwd";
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

	public UpdataPwdProtocol(String tokenring, int id, String oldPwd, String newPwd) {
		// The int id is sent under the name visitorid. Order here must match the names, or oldPwd
		// and newPwd would be sent under each other's names.
		putParameters(false, tokenring, id, oldPwd, newPwd);
		putParametersMethod("tokenring", "visitorid", "oldpwd", "newpwd");
	}

	@Override
	protected UpdataPwd parseJson(String json) {
		setT(JSONUtils.readValue(json, UpdataPwd.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOK = false;
		if (super.isCallOK()) {
			UpdataPwd updataPwd = getT();
			int error = updataPwd.getAjaxChangePwdResult().getError();
			// Any nonzero code returns false without setting an error message, so callers get no
			// server text explaining the failure.
			if (error == 0) {
				LogUtils.e(updataPwd.toString());
				isCallOK = true;
			}
		}
		return isCallOK;
	}

}
