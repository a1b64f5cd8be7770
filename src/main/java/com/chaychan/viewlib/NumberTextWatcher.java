/*
 * Rewrites the field's text after each edit so that every character other than the separator is
 * grouped in fours. It then puts the cursor back after the same count of such characters it
 * followed before. Only afterTextChanged does any work, and the formatting flag stops the edit it
 * makes itself from being formatted a second time.
 */
package com.chaychan.viewlib;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits typed into an EditText in fours, with the given separator between the groups,
 * keeping the cursor after the same digit.
 */
public class NumberTextWatcher implements TextWatcher {

    private static final int GROUP = 4;

    private final EditText editText;
    private final char separator;
    /**
     * True only while afterTextChanged replaces the text, because s.replace calls this watcher
     * again.
     */
    private boolean formatting;

    public NumberTextWatcher(EditText editText, char separator) {
        this.editText = editText;
        this.separator = separator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        int cursor = editText.getSelectionEnd();
        int digitsBeforeCursor = 0;
        StringBuilder formatted = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == separator) {
                continue;
            }
            // A separator goes before the 5th, 9th, and later such characters, never at the start
            // or the end.
            if (digits > 0 && digits % GROUP == 0) {
                formatted.append(separator);
            }
            formatted.append(c);
            digits++;
            if (i < cursor) {
                digitsBeforeCursor++;
            }
        }
        // Returning here when nothing changed stops a replace, and so another call, on text that
        // is already grouped.
        if (formatted.toString().equals(text)) {
            return;
        }
        formatting = true;
        s.replace(0, s.length(), formatted);
        // Adds one separator for each full group before the cursor: 5 characters before it give 5
        // + (5 - 1) / 4 = 6, which is just after "1234 5".
        int position = digitsBeforeCursor + (digitsBeforeCursor > 0 ? (digitsBeforeCursor - 1) / GROUP : 0);
        editText.setSelection(Math.min(position, s.length()));
        formatting = false;
    }
}
