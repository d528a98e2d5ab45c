/*
 * Wraps a single AjaxAddCollectResult in a field named exactly like its type, with a getter,
 * setter and toString.
 */
package cn.com.welrovel.translate.bean;

public class Collect {

    /**
     * In expression positions the name AjaxAddCollectResult resolves to this field rather than the
     * class, so a static member of the class has to be reached by its full name.
     */
    private AjaxAddCollectResult AjaxAddCollectResult;

    public AjaxAddCollectResult getAjaxAddCollectResult() {
        return AjaxAddCollectResult;
    }

    public void setAjaxAddCollectResult(AjaxAddCollectResult ajaxAddCollectResult) {
        AjaxAddCollectResult = ajaxAddCollectResult;
    }

    @Override
    public String toString() {
        return "Collect{" +
                "AjaxAddCollectResult=" + AjaxAddCollectResult +
                '}';
    }
}
