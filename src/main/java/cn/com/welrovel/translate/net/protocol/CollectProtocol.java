/*
 * Asks the translation service to add a collect entry for an id. It sends a token and the id as a
 * GET query to AjaxTranslator/AjaxAddCollect and parses the reply into Collect. isCallOK first
 * lets the base class fetch and parse the reply, then checks the error code inside the parsed
 * result.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.Collect;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;

import org.json.JSONException;

public class CollectProtocol extends BaseProtocol<Collect> {
    /**
     * Values must come in the order token, then id, to match the keys below; false selects a GET.
     */
    public CollectProtocol(Object... obj) {
        putParameters(false, obj);
        putParametersMethod("tokenring", "id");
    }

    @Override
    protected String getHttpGetBaseUrl() {
        return UIUtils.getContext().getString(R.string.serverurl) + ":20013/TranslationService/";
    }

    @Override
    protected String getHttpPostBaseUrl() {
        // Unused here, since only the POST path reads the post base and the post title.
        return null;
    }

    @Override
    protected String getMethod() {
        return "AjaxTranslator/AjaxAddCollect";
    }

    @Override
    protected String getPostTitle() {
        return null;
    }

    @Override
    protected Collect parseJson(String sourceJson) {
        setT(JSONUtils.readValue(sourceJson, Collect.class));
        return getT();
    }

    @Override
    public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
        boolean callOK = super.isCallOK();
        boolean collected = false;
        if (callOK) {
            //获取解析后的实体bean类
            Collect collect = getT();
            // Zero means success. Any other code puts the server's message into getErrorMessage
            // and returns false, the same as a failed fetch.
            int error = collect.getAjaxAddCollectResult().getError();
            if (error == 0) {
                collected = true;
            } else {
                setErrorMessage(collect.getAjaxAddCollectResult().getMessage());
            }

        }
        return collected;

    }


}
