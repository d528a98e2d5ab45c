/*
 * Wraps one AjaxGetCollectResult, whose DataStrId list is reached through
 * getAjaxGetCollectResult().getData(). The wrapped object is null until set, so that chain needs a
 * null check.
 */
package cn.com.welrovel.translate.bean;

public class GetCollect {
    private AjaxGetCollectResult  AjaxGetCollectResult;

    public AjaxGetCollectResult getAjaxGetCollectResult() {
        return AjaxGetCollectResult;
    }

    public void setAjaxGetCollectResult(AjaxGetCollectResult ajaxGetCollectResult) {
        AjaxGetCollectResult = ajaxGetCollectResult;
    }

    @Override
    public String toString() {
        return "GetCollect{" +
                "AjaxGetCollectResult=" + AjaxGetCollectResult +
                '}';
    }
}
