/*
 * Holds one AjaxAddTranslationResult value with a getter, a setter and a toString that prints it.
 */
package cn.com.welrovel.translate.bean;

public class PictureTranslate {

    private AjaxAddTranslationResult AjaxAddTranslationResult;

    public AjaxAddTranslationResult getAjaxAddTranslationResult() {
        return AjaxAddTranslationResult;
    }

    public void setAjaxAddTranslationResult(AjaxAddTranslationResult ajaxAddTranslationResult) {
        AjaxAddTranslationResult = ajaxAddTranslationResult;
    }

    /**
     * Output takes the form PictureTranslate{AjaxAddTranslationResult=...}, and an unset value
     * prints as null.
     */
    @Override
    public String toString() {
        return "PictureTranslate{" +
                "AjaxAddTranslationResult=" + AjaxAddTranslationResult +
                '}';
    }

}
