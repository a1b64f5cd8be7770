package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * One notice category of the category picker.
 */
public class MessageCatSelectBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
