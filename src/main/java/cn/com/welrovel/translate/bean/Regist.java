package cn.com.welrovel.translate.bean;

public class Regist {

    private cn.com.welrovel.translate.bean.AjaxRegistResult AjaxRegistResult;

    public cn.com.welrovel.translate.bean.AjaxRegistResult getAjaxRegistResult() {
        return AjaxRegistResult;
    }

    public void setAjaxRegistResult(cn.com.welrovel.translate.bean.AjaxRegistResult ajaxRegistResult) {
        AjaxRegistResult = ajaxRegistResult;
    }

    @Override
    public String toString() {
        return "Regist{" +
                "AjaxRegistResult=" + AjaxRegistResult +
                '}';
    }
}
