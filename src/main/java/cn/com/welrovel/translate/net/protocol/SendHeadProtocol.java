/*
 * Uploads a new head icon for a visitor as a POST-style request titled headicondata, sent to the
 * visitor service address built below. The reply is parsed into SendHead and its error code
 * decides the result.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.SendHead;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

public class SendHeadProtocol extends BaseProtocol<SendHead> {

	public SendHeadProtocol(Object... params) {
		// true 表示使用post请求
		putParameters(true, params);
		putParametersMethod("tokenring", "visitorid", "headicon");

	}

	@Override
	protected String getMethod() {
		return "AjaxChangeHeadIcon";
	}

	@Override
	protected String getHttpGetBaseUrl() {
		return null;
	}

	@Override
	protected String getHttpPostBaseUrl() {
		// Unlike the translation protocols, this uses port 20006 and the PlatformVisitorService
		// path, so a serverurl of X yields X:20006/PlatformVisitorService/AjaxVisitor/.
		return UIUtils.getContext().getString(R.string.serverurl) + ":20006/PlatformVisitorService/AjaxVisitor/";
	}

	@Override
	protected String getPostTitle() {
		return "headicondata";
	}

	@Override
	protected SendHead parseJson(String json) {
		LogUtils.i("头像的json  = " + json);
		setT(JSONUtils.readValue(json, SendHead.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOK = super.isCallOK();
		// Returning early means getT() is never read when the base check failed, and no error
		// message is set in that case.
		if (!isCallOK) {
			return false;
		}
		SendHead sendHead = getT();
		int error = sendHead.getAjaxChangeHeadIconResult().getError();
		if (error == 0) {
			isCallOK = true;
		} else {
			isCallOK = false;
			// A nonzero code forwards the server's own message for display.
			setErrorMessage(sendHead.getAjaxChangeHeadIconResult().getMessage());
		}
		return isCallOK;
	}
}
