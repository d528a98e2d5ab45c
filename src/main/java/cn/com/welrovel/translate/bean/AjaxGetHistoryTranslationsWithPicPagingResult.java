/*
 * Carries the same two values as the paging result without pictures, an int AllCount and a
 * DataStrId list, on top of BaseBean, and History wraps an instance. Both values keep their
 * defaults, 0 and null, until set.
 */
package cn.com.welrovel.translate.bean;

import java.util.List;

public class AjaxGetHistoryTranslationsWithPicPagingResult extends BaseBean{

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
