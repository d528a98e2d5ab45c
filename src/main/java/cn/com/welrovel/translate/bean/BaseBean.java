/*
 * Holds the two fields every server reply shares. Subclasses add their own Data field, and the
 * capitalised setter names let fastjson map the JSON keys onto them.
 */
package cn.com.welrovel.translate.bean;

/**
 * 所有Ajax*Result的基类: Error为0表示成功, Message为服务器消息
 */
public class BaseBean {

    private int Error;
    private String Message;

    public int getError() {
        return Error;
    }

    public void setError(int error) {
        Error = error;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "Error=" + Error +
                ", Message='" + Message + '\'' +
                '}';
    }
}
