/*
 * Requests an image record by token and id from AjaxTranslator/AjaxGetTranImage with a GET and
 * parses the reply into DownLoadImage. Unlike the other protocols here, getUrl exposes the full
 * request URL without sending anything. isCallOK checks only that the reply was fetched and
 * parsed.
 */
package cn.com.welrovel.translate.net.protocol;

import android.accounts.NetworkErrorException;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.bean.DownLoadImage;
import cn.com.welrovel.translate.util.JSONUtils;
import cn.com.welrovel.translate.util.UIUtils;
import cn.com.welrovel.translate.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class DownLoadImageProtocol extends BaseProtocol<DownLoadImage> {
    private String url;
    /**
     * Builds the same URL a GET would use, with values URL-encoded. If building fails, the stack
     * trace is printed and null is returned.
     */
    public String getUrl(){
        String httpGetUrl = null;
        try {
            httpGetUrl = getHttpGetUrlString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  httpGetUrl;
    }

    /**
     * Token and id are stored in that order under the keys tokenring and id; false selects a GET.
     */
    public DownLoadImageProtocol(String token, String id) {
        //传参数
        putParameters(false, token, id);
        putParametersMethod("tokenring", "id");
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
    protected String getMethod() {
        return "AjaxTranslator/AjaxGetTranImage";
    }

    @Override
    protected String getPostTitle() {
        return null;
    }

    @Override
    protected DownLoadImage parseJson(String sourceJson) {
        setT(JSONUtils.readValue(sourceJson, DownLoadImage.class));
        //获取解析后的实体bean类
        return getT();
    }

    @Override
    public boolean isCallOK() throws JSONException, NetworkErrorException, IllegalAccessException, IOException {
        // The result mirrors the base check: it is true once a reply was read and parsed, without
        // looking at any error code inside DownLoadImage.
        boolean callOK = super.isCallOK();
        boolean flag = false;
        if (callOK) {
            flag = true;
            LogUtils.i("访问OK....");
        }else {
            flag = false;
        }
        return flag;

    }
}
