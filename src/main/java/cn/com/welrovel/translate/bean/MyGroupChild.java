/*
 * A single translation string listed under a MyGroupParent entry.
 */
package cn.com.welrovel.translate.bean;

/**
 * 收藏列表的子项: 翻译结果
 */
public class MyGroupChild {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
