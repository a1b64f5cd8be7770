/*
 * An EditText for bank card numbers: both constructors attach a NumberTextWatcher with a space
 * separator, and getTextWithoutSpace returns the entered text with every space removed.
 */
package com.chaychan.viewlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * des:银行卡号EditText
 */

public class BankCardNumEditText extends EditText {

    public BankCardNumEditText(Context context) {
        super(context);
        addTextChangedListener(new NumberTextWatcher(this,' '));
    }

    public BankCardNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new NumberTextWatcher(this,' '));
    }

    /**
     * 获取没有空格的数字字符串
     */
    public String getTextWithoutSpace() {
        String result;
        String text = super.getText().toString();
        if (TextUtils.isEmpty(text)) {
            result = "";
        } else {
            // Removes each space, so "6222 0212" becomes "62220212".
            result = text.replace(" ", "");
        }
        return result;
    }

}
