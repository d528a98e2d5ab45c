/*
 * Wraps one AjaxFindPwdResult and nests its toString inside its own. The field is null until the
 * setter runs and then prints as null.
 */
package cn.com.welrovel.translate.bean;

public class FindPwd {

    private AjaxFindPwdResult AjaxFindPwdResult;


    @Override
    public String toString() {
        return "FindPwd{" +
                "AjaxFindPwdResult=" + AjaxFindPwdResult +
                '}';
    }

    public AjaxFindPwdResult getAjaxFindPwdResult() {
        return AjaxFindPwdResult;
    }

    public void setAjaxFindPwdResult(AjaxFindPwdResult ajaxFindPwdResult) {
        AjaxFindPwdResult = ajaxFindPwdResult;
    }
}
