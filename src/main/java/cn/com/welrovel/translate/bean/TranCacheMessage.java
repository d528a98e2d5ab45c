package cn.com.welrovel.translate.bean;

public class TranCacheMessage {

    private cn.com.welrovel.translate.bean.AjaxGetCacheMessageResult AjaxGetCacheMessageResult;

    public cn.com.welrovel.translate.bean.AjaxGetCacheMessageResult getAjaxGetCacheMessageResult() {
        return AjaxGetCacheMessageResult;
    }

    public void setAjaxGetCacheMessageResult(cn.com.welrovel.translate.bean.AjaxGetCacheMessageResult ajaxGetCacheMessageResult) {
        AjaxGetCacheMessageResult = ajaxGetCacheMessageResult;
    }

    @Override
    public String toString() {
        return "TranCacheMessage{" +
                "AjaxGetCacheMessageResult=" + AjaxGetCacheMessageResult +
                '}';
    }
}
