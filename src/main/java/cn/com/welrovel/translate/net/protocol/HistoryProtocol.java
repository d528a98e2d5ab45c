/*
 * Requests one page of a visitor's translation history with pictures and parses it into History.
 * The call is accepted only when the base check passes and the paged result reports error code
 * zero.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.History;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * @description : 查询历史记录的 请求协议 + 返回json
 */
public class HistoryProtocol extends BaseProtocol<History> {

	public HistoryProtocol(String tokenring,String visitorId, String pageindex,String pagesize) {

		// The four values are given in the same order as the four names below, so swapping
		// pageindex and pagesize here would send each under the other's name.
		putParameters(false, tokenring, visitorId,pageindex,pagesize);
		putParametersMethod("tokenring","visitorId", "pageindex", "pagesize");
	}

	@Override
	protected String getMethod() {
		return "AjaxTranslator/AjaxGetHistoryTranslationsWithPicPaging";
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
	protected History parseJson(String json) {
		setT(JSONUtils.readValue(json, History.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {

		boolean isCallOk = false;
		if (super.isCallOK()) {
			LogUtils.i("历史记录访问成功");
			LogUtils.i("都是啥 : " + getT());
			int error = getT().getAjaxGetHistoryTranslationsWithPicPagingResult().getError();
			if (error == 0) {
				isCallOk = true;
			} else {
				// A nonzero code gets a fixed history-failure message rather than the server's own
				// text. A failed base check only logs and sets no message here.
				setErrorMessage("历史记录访问失败");
			}
		}else{
			LogUtils.i("历史记录访问失败");
		}
		return isCallOk;
	}

}
