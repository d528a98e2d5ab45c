/*
 * Holds one AjaxRegistResult value with a getter, a setter and a toString that prints it.
 */
package cn.com.welrovel.translate.bean;

public class Regist {

    private AjaxRegistResult AjaxRegistResult;

    public AjaxRegistResult getAjaxRegistResult() {
        return AjaxRegistResult;
    }

    public void setAjaxRegistResult(AjaxRegistResult ajaxRegistResult) {
        AjaxRegistResult = ajaxRegistResult;
    }

    /**
     * Output takes the form Regist{AjaxRegistResult=...}, and null prints as null.
     */
    @Override
    public String toString() {
        return "Regist{" +
                "AjaxRegistResult=" + AjaxRegistResult +
                '}';
    }
}
