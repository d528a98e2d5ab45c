/*
 * Extends BaseBean with an int Status and a list of DataStrId records, each set and read through
 * plain accessors. Status stays 0 and Data stays null until their setters run, and toString prints
 * a null list as the word null.
 */
package cn.com.welrovel.translate.bean;

import java.util.List;

public class AjaxGetCacheMessageResult extends BaseBean {
    private int Status;
    private List<DataStrId> Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public List<DataStrId> getData() {
        return Data;
    }

    public void setData(List<DataStrId> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "AjaxGetCacheMessageResult{" +
                "Status=" + Status +
                ", Data=" + Data +
                '}';
    }

}
