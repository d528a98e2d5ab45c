/*
 * Extends BaseBean with one string, Data, which has a getter and setter and is printed by
 * toString.
 */
package cn.com.welrovel.translate.bean;

public class AjaxFindPwdResult extends BaseBean {
    private String Data;

    @Override
    public String toString() {
        return "AjaxFindPwdResult{" +
                "Data='" + Data + '\'' +
                '}';
    }

    public String getData() {
        return Data;
    }

    /**
     * The parameter differs from the field only by case, so this assignment reaches the field
     * without needing this.
     */
    public void setData(String data) {
        Data = data;
    }
}
