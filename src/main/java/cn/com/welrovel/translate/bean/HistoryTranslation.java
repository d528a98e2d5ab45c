/*
 * Holds one AjaxGetHistoryTranslationsPagingResult value behind a getter and setter, with no logic
 * of its own.
 */
package cn.com.welrovel.translate.bean;

public class HistoryTranslation {

    /**
     * The field shares its type's name, and the setter's lowercase parameter keeps the assignment
     * aimed at this field.
     */
    private AjaxGetHistoryTranslationsPagingResult AjaxGetHistoryTranslationsPagingResult;


    public AjaxGetHistoryTranslationsPagingResult getAjaxGetHistoryTranslationsPagingResult() {
        return AjaxGetHistoryTranslationsPagingResult;
    }

    public void setAjaxGetHistoryTranslationsPagingResult(AjaxGetHistoryTranslationsPagingResult ajaxGetHistoryTranslationsPagingResult) {
        AjaxGetHistoryTranslationsPagingResult = ajaxGetHistoryTranslationsPagingResult;
    }
}
