/*
 * Requests one page of a visitor's history translations, the variant without pictures, and parses
 * the reply into HistoryTranslation.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.HistoryTranslation;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * @description : 查看历史记录的接口
 */
public class HistoryTranslationProtocol extends BaseProtocol<HistoryTranslation> {

	public HistoryTranslationProtocol(Object... params) {
		// Callers must pass token, visitor id, page index and page size in exactly that order,
		// since the untyped varargs give no compile-time check against the names below.
		putParameters(false, params);
		putParametersMethod("tokenring", "visitorId", "pageindex","pagesize");
	}

	@Override
	protected String getMethod() {
		return "AjaxTranslator/AjaxGetHistoryTranslationsPaging";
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
	protected HistoryTranslation parseJson(String json) {
		setT(JSONUtils.readValue(json, HistoryTranslation.class));
		return getT();
	}

	@Override
	public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
		boolean isCallOk = false;
		// Success depends on the base check alone, and no error field of the parsed reply is read
		// here.
		if (super.isCallOK()) {
			isCallOk = true;
		}
		return isCallOk;
	}
}
