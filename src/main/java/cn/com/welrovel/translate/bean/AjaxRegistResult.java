/*
 * Adds one int, Data, to BaseBean.
 */
package cn.com.welrovel.translate.bean;

/**
 * 用户注册后返回的json
 */
public class AjaxRegistResult extends BaseBean {

    /**
     * Because Data is a primitive, it reads 0 until set, so 0 cannot be told apart from a value
     * never filled in.
     */
    private int Data;

    @Override
    public String toString() {
        return "AjaxRegistResult{" +
                "Data=" + Data +
                '}';
    }

    public int getData() {
        return Data;
    }

    public void setData(int data) {
        Data = data;
    }
}
