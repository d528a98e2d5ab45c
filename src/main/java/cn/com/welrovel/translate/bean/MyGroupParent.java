/*
 * One favourite entry: its id, source text and time, all kept as strings, with its translations in
 * child. child stays null until setChild is called.
 */
package cn.com.welrovel.translate.bean;

import java.util.List;

/**
 * 收藏列表的一组: 原文、时间, 子项为翻译结果
 */
public class MyGroupParent {

    private String id;
    private String content;
    private String time;
    private List<MyGroupChild> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<MyGroupChild> getChild() {
        return child;
    }

    public void setChild(List<MyGroupChild> child) {
        this.child = child;
    }
}
