package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.bean.HistoryTranslation;
import cn.com.welrovel.translate.util.JSONUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * @description : 查看历史记录的接口
 */
public class HistoryTranslationProtocol extends BaseProtocol<HistoryTranslation> {

	public HistoryTranslationProtocol(Object... params) {
		putParameters(false, params);
		putParametersMethod("tokenring", "visitorId", "pageindex","pagesize");
	}

	@Override
	protected String getMethod() {
		return "AjaxTranslator/AjaxGetHistoryTranslationsPaging";
	}

	@Override
	protected String getHttpGetBaseUrl() {
		return "http://203.0.113.10:20013/TranslationService/";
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
		if (super.isCallOK()) {
			isCallOk = true;
		}
		return isCallOk;
	}
}
