package cn.com.welrovel.translate.bean;

public class MessageAsk {

    private cn.com.welrovel.translate.bean.AjaxGetTranslationbyIdResult AjaxGetTranslationbyIdResult;

    public cn.com.welrovel.translate.bean.AjaxGetTranslationbyIdResult getAjaxGetTranslationbyIdResult() {
        return AjaxGetTranslationbyIdResult;
    }

    public void setAjaxGetTranslationbyIdResult(cn.com.welrovel.translate.bean.AjaxGetTranslationbyIdResult ajaxGetTranslationbyIdResult) {
        AjaxGetTranslationbyIdResult = ajaxGetTranslationbyIdResult;
    }

    @Override
    public String toString() {
        return "MessageAsk{" +
                "AjaxGetTranslationbyIdResult=" + AjaxGetTranslationbyIdResult +
                '}';
    }

}
