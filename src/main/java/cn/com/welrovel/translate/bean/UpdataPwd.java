package cn.com.welrovel.translate.bean;

public class UpdataPwd {

    private cn.com.welrovel.translate.bean.AjaxChangePwdResult AjaxChangePwdResult;

    public cn.com.welrovel.translate.bean.AjaxChangePwdResult getAjaxChangePwdResult() {
        return AjaxChangePwdResult;
    }

    public void setAjaxChangePwdResult(cn.com.welrovel.translate.bean.AjaxChangePwdResult ajaxChangePwdResult) {
        AjaxChangePwdResult = ajaxChangePwdResult;
    }

    @Override
    public String toString() {
        return "UpdataPwd{" +
                "AjaxChangePwdResult=" + AjaxChangePwdResult +
                '}';
    }
}
