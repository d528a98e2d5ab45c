/*
 * Wraps one AjaxGetHistoryTranslationsWithPicPagingResult in a field named like its type. Reaching
 * the records means calling getAjaxGetHistoryTranslationsWithPicPagingResult() and then its
 * getData or getAllCount.
 */
package cn.com.welrovel.translate.bean;

public class History {

/**
 * Null until the setter runs, so callers must check it before reading the count or the list.
 */
private  AjaxGetHistoryTranslationsWithPicPagingResult AjaxGetHistoryTranslationsWithPicPagingResult;

    public  AjaxGetHistoryTranslationsWithPicPagingResult getAjaxGetHistoryTranslationsWithPicPagingResult() {
        return AjaxGetHistoryTranslationsWithPicPagingResult;
    }

    public void setAjaxGetHistoryTranslationsWithPicPagingResult(AjaxGetHistoryTranslationsWithPicPagingResult ajaxGetHistoryTranslationsWithPicPagingResult) {
        AjaxGetHistoryTranslationsWithPicPagingResult = ajaxGetHistoryTranslationsWithPicPagingResult;
    }

    @Override
    public String toString() {
        // Nests the wrapped object's own toString, or prints null when nothing has been set.
        return "History{" +
                "AjaxGetHistoryTranslationsWithPicPagingResult=" + AjaxGetHistoryTranslationsWithPicPagingResult +
                '}';
    }
}
