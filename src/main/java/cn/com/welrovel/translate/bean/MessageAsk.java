/*
 * Holds one AjaxGetTranslationbyIdResult value with a getter, a setter and a toString that prints
 * it.
 */
package cn.com.welrovel.translate.bean;

public class MessageAsk {

    private AjaxGetTranslationbyIdResult AjaxGetTranslationbyIdResult;

    public AjaxGetTranslationbyIdResult getAjaxGetTranslationbyIdResult() {
        return AjaxGetTranslationbyIdResult;
    }

    public void setAjaxGetTranslationbyIdResult(AjaxGetTranslationbyIdResult ajaxGetTranslationbyIdResult) {
        AjaxGetTranslationbyIdResult = ajaxGetTranslationbyIdResult;
    }

    /**
     * Output takes the form MessageAsk{AjaxGetTranslationbyIdResult=...}, and an unset value
     * prints as null.
     */
    @Override
    public String toString() {
        return "MessageAsk{" +
                "AjaxGetTranslationbyIdResult=" + AjaxGetTranslationbyIdResult +
                '}';
    }

}
