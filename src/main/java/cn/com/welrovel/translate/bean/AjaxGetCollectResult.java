/*
 * Extends BaseBean with one list of DataStrId records, and GetCollect wraps an instance of it. The
 * list is null until setData is called.
 */
package cn.com.welrovel.translate.bean;

import java.util.List;

public class AjaxGetCollectResult    extends BaseBean {

    private List<DataStrId> Data;

    public List<DataStrId> getData() {
        return Data;
    }

    public void setData(List<DataStrId> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "AjaxGetCollectResult{" +
                "Data=" + Data +
                '}';
    }
}
