/*
 * Holds a single DataStrId record rather than a list, alongside what BaseBean defines. Data is
 * null until setData runs.
 */
package cn.com.welrovel.translate.bean;

/**
 * 根据id获取翻译的结果
 */
public class AjaxGetTranslationbyIdResult extends BaseBean {
    private  DataStrId Data;

    public DataStrId getData() {
        return Data;
    }

    public  void setData(DataStrId data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "AjaxGetTranslationbyIdResult{" +
                "Data=" + Data +
                '}';
    }
}
