package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Parameters of the JS AlertDialogHandler: title, content and the two button texts.
 */
public class AlertDialogBean {

    private String title;
    private String content;
    private String confirm;
    private String cancel;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getCancel() {
        return cancel;
    }
}
