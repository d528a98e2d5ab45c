/*
 * Changes a visitor's nickname through the ChangeNickname method and parses the reply into
 * UpdateNickName. Error code zero is treated as the only success.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.bean.UpdateNickName;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

public class UpdateNickNameProtocol extends BaseProtocol<UpdateNickName> {

	@Override
	protected String getMethod() {
		return "ChangeNickname";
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

	public UpdateNickNameProtocol(Object... params) {
		// Callers pass token, visitor id and nickname in that order to match the names below,
		// since the varargs are untyped.
		putParameters(false, params);
		putParametersMethod("tokenring", "visitorId", "nickname");
	}

	@Override
	protected UpdateNickName parseJson(String json) {
		LogUtils.e(json);
		setT(JSONUtils.readValue(json, UpdateNickName.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOK = false;
		if (super.isCallOK()) {
			UpdateNickName updateNickName = getT();
			int error = updateNickName.getChangeNicknameResult().getError();
			// Any other code, or a failed base check, returns false with no error message set
			// here.
			if (error == 0) {
				isCallOK = true;
			}
		}
		return isCallOK;
	}

}
