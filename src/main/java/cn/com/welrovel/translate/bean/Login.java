/*
 * Holds one AjaxLoginResult value with a getter, a setter and a toString that prints it.
 */
package cn.com.welrovel.translate.bean;

/**
 * 登录
 */
public class Login {

    private AjaxLoginResult AjaxLoginResult;

    /**
     * Output takes the form Login{AjaxLoginResult=...}, and an unset value prints as null.
     */
    @Override
    public String toString() {
        return "Login{" +
                "AjaxLoginResult=" + AjaxLoginResult +
                '}';
    }

    public AjaxLoginResult getAjaxLoginResult() {
        return AjaxLoginResult;
    }

    public void setAjaxLoginResult(AjaxLoginResult ajaxLoginResult) {
        AjaxLoginResult = ajaxLoginResult;
    }


}
