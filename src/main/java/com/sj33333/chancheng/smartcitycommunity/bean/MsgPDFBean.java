package com.sj33333.chancheng.smartcitycommunity.bean;

/**
 * Notice or big-event detail of a PDF entry.
 */
public class MsgPDFBean {

    private String pdf_url;

    public String getPdf_url() {
        return pdf_url;
    }
}
