/*
 * Fetches the collected entries for a visitor and parses the JSON into GetCollect. The call
 * succeeds only when the base check passes and the result's error code is zero; otherwise the
 * server's message becomes the error message.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.GetCollect;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;

import org.json.JSONException;

public class GetCollectProtocol extends BaseProtocol<GetCollect> {

	@Override
	protected String getMethod() {
		return "AjaxTranslator/AjaxGetCollect";
	}

	@Override
	protected String getHttpGetBaseUrl() {
		// The port and service path are appended to the server address from string resources, so a
		// serverurl of X yields X:20013/TranslationService/.
		return UIUtils.getContext().getString(R.string.serverurl) + ":20013/TranslationService/";
	}

	@Override
	protected String getHttpPostBaseUrl() {
		return null;
	}

	@Override
	protected String getPostTitle() {
		return null;
	}

	public GetCollectProtocol(Object... params) {
		putParameters(false, params);
		putParametersMethod("tokenring", "visitorId");
	}

	@Override
	protected GetCollect parseJson(String json) {
		setT(JSONUtils.readValue(json, GetCollect.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOK = false;
		if (super.isCallOK()) {
			GetCollect getCollect = getT();
			int error = getCollect.getAjaxGetCollectResult().getError();
			if (error == 0) {
				isCallOK = true;
			} else {
				setErrorMessage(getCollect.getAjaxGetCollectResult().getMessage());
			}
		}
		return isCallOK;
	}

}
