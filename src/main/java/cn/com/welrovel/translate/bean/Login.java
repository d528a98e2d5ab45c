package cn.com.welrovel.translate.bean;

/**
 * 登录
 */
public class Login {

    private cn.com.welrovel.translate.bean.AjaxLoginResult AjaxLoginResult;

    @Override
    public String toString() {
        return "Login{" +
                "AjaxLoginResult=" + AjaxLoginResult +
                '}';
    }

    public cn.com.welrovel.translate.bean.AjaxLoginResult getAjaxLoginResult() {
        return AjaxLoginResult;
    }

    public void setAjaxLoginResult(cn.com.welrovel.translate.bean.AjaxLoginResult ajaxLoginResult) {
        AjaxLoginResult = ajaxLoginResult;
    }


}
