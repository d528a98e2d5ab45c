/*
 * Holds one AjaxChangeHeadIconResult value with a getter, a setter and a toString that prints it.
 */
package cn.com.welrovel.translate.bean;

public class SendHead {

    private AjaxChangeHeadIconResult AjaxChangeHeadIconResult;

    public AjaxChangeHeadIconResult getAjaxChangeHeadIconResult() {
        return AjaxChangeHeadIconResult;
    }

    public void setAjaxChangeHeadIconResult(AjaxChangeHeadIconResult ajaxChangeHeadIconResult) {
        AjaxChangeHeadIconResult = ajaxChangeHeadIconResult;
    }

    /**
     * Output takes the form SendHead{AjaxChangeHeadIconResult=...}, and null prints as null.
     */
    @Override
    public String toString() {
        return "SendHead{" +
                "AjaxChangeHeadIconResult=" + AjaxChangeHeadIconResult +
                '}';
    }
}
