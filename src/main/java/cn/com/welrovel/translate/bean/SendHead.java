package cn.com.welrovel.translate.bean;

public class SendHead {

    private cn.com.welrovel.translate.bean.AjaxChangeHeadIconResult AjaxChangeHeadIconResult;

    public cn.com.welrovel.translate.bean.AjaxChangeHeadIconResult getAjaxChangeHeadIconResult() {
        return AjaxChangeHeadIconResult;
    }

    public void setAjaxChangeHeadIconResult(cn.com.welrovel.translate.bean.AjaxChangeHeadIconResult ajaxChangeHeadIconResult) {
        AjaxChangeHeadIconResult = ajaxChangeHeadIconResult;
    }

    @Override
    public String toString() {
        return "SendHead{" +
                "AjaxChangeHeadIconResult=" + AjaxChangeHeadIconResult +
                '}';
    }
}
