/*
 * Holds one AjaxGetCacheMessageResult value with a getter, a setter and a toString that prints it.
 */
package cn.com.welrovel.translate.bean;

public class TranCacheMessage {

    /**
     * The field shares its type's name, and the setter's lowercase parameter keeps the assignment
     * aimed at this field.
     */
    private AjaxGetCacheMessageResult AjaxGetCacheMessageResult;

    public AjaxGetCacheMessageResult getAjaxGetCacheMessageResult() {
        return AjaxGetCacheMessageResult;
    }

    public void setAjaxGetCacheMessageResult(AjaxGetCacheMessageResult ajaxGetCacheMessageResult) {
        AjaxGetCacheMessageResult = ajaxGetCacheMessageResult;
    }

    @Override
    public String toString() {
        return "TranCacheMessage{" +
                "AjaxGetCacheMessageResult=" + AjaxGetCacheMessageResult +
                '}';
    }
}
