/*
 * Wraps one AjaxDeleteCollectResult in a field spelled like its type. The getter and setter pass
 * it through unchanged, and toString nests the wrapped object's own text.
 */
package cn.com.welrovel.translate.bean;

public class DeleteCollect {
    private AjaxDeleteCollectResult AjaxDeleteCollectResult;

    public AjaxDeleteCollectResult getAjaxDeleteCollectResult() {
        return AjaxDeleteCollectResult;
    }

    public void setAjaxDeleteCollectResult(AjaxDeleteCollectResult ajaxDeleteCollectResult) {
        AjaxDeleteCollectResult = ajaxDeleteCollectResult;
    }

    @Override
    public String toString() {
        return "DeleteCollect{" +
                "AjaxDeleteCollectResult=" + AjaxDeleteCollectResult +
                '}';
    }
}
