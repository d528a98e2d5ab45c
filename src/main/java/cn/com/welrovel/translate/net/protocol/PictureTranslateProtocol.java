/*
 * Submits a new translation record with location, media and visitor details as a POST-style
 * parameter list whose title is trandata. It then parses the reply into PictureTranslate and
 * checks its error code.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.bean.PictureTranslate;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

public class PictureTranslateProtocol extends BaseProtocol<PictureTranslate> {

	public PictureTranslateProtocol(Object... params) {
		// Twelve names follow, so callers must supply twelve values in that order, from lat and
		// lng through osid and path.
		putParameters(true, params);
		putParametersMethod("lat", "lng", "media", "position", "source", "translationgroup", "type", "visitorid", "visitorname", "tokenring", "osid", "path");
	}

	@Override
	protected String getMethod() {
		return "AjaxTranslator/AjaxAddTranslation";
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
		return "trandata";
	}

	@Override
	protected PictureTranslate parseJson(String json) {
		LogUtils.e("需要解析的Json :" + json);
		setT(JSONUtils.readValue(json, PictureTranslate.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {

		boolean isCallOk = false;
		if (super.isCallOK()) {
			PictureTranslate pictureTranslate = getT();
			int error = pictureTranslate.getAjaxAddTranslationResult().getError();
			// Error code zero is success. Any other code hands the server's message to
			// setErrorMessage and returns false.
			if (error == 0) {
				isCallOk = true;
			} else {
				setErrorMessage(pictureTranslate.getAjaxAddTranslationResult().getMessage());
			}
		}

		return isCallOk;
	}
}
