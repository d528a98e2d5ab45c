package cn.com.welrovel.translate.bean;

public class HistoryTranslation {

    private cn.com.welrovel.translate.bean.AjaxGetHistoryTranslationsPagingResult AjaxGetHistoryTranslationsPagingResult;


    public cn.com.welrovel.translate.bean.AjaxGetHistoryTranslationsPagingResult getAjaxGetHistoryTranslationsPagingResult() {
        return AjaxGetHistoryTranslationsPagingResult;
    }

    public void setAjaxGetHistoryTranslationsPagingResult(cn.com.welrovel.translate.bean.AjaxGetHistoryTranslationsPagingResult ajaxGetHistoryTranslationsPagingResult) {
        AjaxGetHistoryTranslationsPagingResult = ajaxGetHistoryTranslationsPagingResult;
    }
}
