package cn.com.welrovel.translate.bean;

public class PictureTranslate {

    private cn.com.welrovel.translate.bean.AjaxAddTranslationResult AjaxAddTranslationResult;

    public cn.com.welrovel.translate.bean.AjaxAddTranslationResult getAjaxAddTranslationResult() {
        return AjaxAddTranslationResult;
    }

    public void setAjaxAddTranslationResult(cn.com.welrovel.translate.bean.AjaxAddTranslationResult ajaxAddTranslationResult) {
        AjaxAddTranslationResult = ajaxAddTranslationResult;
    }

    @Override
    public String toString() {
        return "PictureTranslate{" +
                "AjaxAddTranslationResult=" + AjaxAddTranslationResult +
                '}';
    }

}
