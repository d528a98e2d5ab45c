/*
 * Fetches a single translation by its id and parses the reply into MessageAsk. It reports success
 * only when the base check passes and the result's error code is zero; otherwise it passes the
 * server's message to setErrorMessage.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.MessageAsk;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;

import org.json.JSONException;

public class MessageAskProtocol extends BaseProtocol<MessageAsk> {
	public MessageAskProtocol(Object... params) {
		// Values are positional: the first is sent as tokenring and the second as id, so callers
		// must keep that order.
		putParameters(false, params);
		putParametersMethod("tokenring", "id");


	}

	@Override
	protected String getMethod() {
		return "AjaxTranslator/AjaxGetTranslationbyId";
	}

	@Override
	protected String getHttpGetBaseUrl() {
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

	@Override
	protected MessageAsk parseJson(String json) {
		setT(JSONUtils.readValue(json, MessageAsk.class));

		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOk = false;
		if (super.isCallOK()) {
			MessageAsk messageAsk = getT();
			int error = messageAsk.getAjaxGetTranslationbyIdResult().getError();
			if (error == 0) {
				isCallOk = true;
			} else {
				// This branch is reached only after the base check passed, so only server-side
				// errors set a message here.
				setErrorMessage(messageAsk.getAjaxGetTranslationbyIdResult().getMessage());
			}
		}

		return isCallOk;

	}

}
