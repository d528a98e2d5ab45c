/*
 * Asks the translation service to remove a collect entry for an id. It sends a token and the id as
 * a GET query to AjaxTranslator/AjaxDeleteCollect and parses the reply into DeleteCollect.
 * isCallOK first lets the base class fetch and parse the reply, then checks the error code inside
 * the parsed result.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.DeleteCollect;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;

import java.io.IOException;

import org.json.JSONException;

public class DeleteCollectProtocol extends BaseProtocol<DeleteCollect> {
    /**
     * Values must come in the order token, then id, to match the keys tokenring and id; false
     * selects a GET.
     */
    public DeleteCollectProtocol(Object... obj) {
        //传参数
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
        return "AjaxTranslator/AjaxDeleteCollect";
    }

    @Override
    protected String getPostTitle() {
        return null;
    }

    @Override
    protected DeleteCollect parseJson(String sourceJson) {
        setT(JSONUtils.readValue(sourceJson, DeleteCollect.class));
        //获取解析后的实体bean类
        return getT();
    }

    @Override
    public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
        boolean callOK = super.isCallOK();
        boolean deleted = false;
        if (callOK) {
            //获取解析后的实体bean类
            DeleteCollect deleteCollect = getT();
            // Zero means the entry was deleted. Any other code stores the server's message for
            // getErrorMessage and returns false, just as a failed fetch returns false.
            int error = deleteCollect.getAjaxDeleteCollectResult().getError();
            if (error == 0) {
                deleted = true;
            } else {
                setErrorMessage(deleteCollect.getAjaxDeleteCollectResult().getMessage());
            }
        }
        return deleted;

    }
}
