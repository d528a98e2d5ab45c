/*
 * The reply to adding a translation: BaseBean's Error and Message plus Data, which fastjson fills
 * through setData from the Data key.
 */
package cn.com.welrovel.translate.bean;

/**
 * 发送翻译后返回的结果, Data为新翻译的id(文本)
 */
public class AjaxAddTranslationResult extends BaseBean {

    private String Data;

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    @Override
    public String toString() {
        return "AjaxAddTranslationResult{" +
                "Data='" + Data + '\'' +
                '}';
    }
}
