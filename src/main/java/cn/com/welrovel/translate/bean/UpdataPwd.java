/*
 * Holds one AjaxChangePwdResult value with a getter, a setter and a toString that prints it.
 */
package cn.com.welrovel.translate.bean;

public class UpdataPwd {

    private AjaxChangePwdResult AjaxChangePwdResult;

    public AjaxChangePwdResult getAjaxChangePwdResult() {
        return AjaxChangePwdResult;
    }

    public void setAjaxChangePwdResult(AjaxChangePwdResult ajaxChangePwdResult) {
        AjaxChangePwdResult = ajaxChangePwdResult;
    }

    @Override
    public String toString() {
        return "UpdataPwd{" +
                "AjaxChangePwdResult=" + AjaxChangePwdResult +
                '}';
    }
}
