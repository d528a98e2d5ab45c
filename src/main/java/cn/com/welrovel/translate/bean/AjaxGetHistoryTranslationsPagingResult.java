/*
 * Pairs an int AllCount with a list of DataStrId records on top of BaseBean, with plain accessors
 * and a toString that prints both.
 */
package cn.com.welrovel.translate.bean;

import java.util.List;

public class AjaxGetHistoryTranslationsPagingResult extends BaseBean {

    /**
     * AllCount is stored apart from Data and nothing here ties it to Data's size, so a count of 45
     * can sit beside a list of 10.
     */
    private int AllCount;
    private List<DataStrId> Data;

    public int getAllCount() {
        return AllCount;
    }

    public void setAllCount(int allCount) {
        AllCount = allCount;
    }

    public List<DataStrId> getData() {
        return Data;
    }

    public void setData(List<DataStrId> data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "AjaxGetHistoryTranslationsPagingResult{" +
                "AllCount=" + AllCount +
                ", Data=" + Data +
                '}';
    }
}
