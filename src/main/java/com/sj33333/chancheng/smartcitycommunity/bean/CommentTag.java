package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * One hot-chat tag (category). check is the selection state of the tag pickers.
 */
public class CommentTag {

    private String id;
    private String name;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
