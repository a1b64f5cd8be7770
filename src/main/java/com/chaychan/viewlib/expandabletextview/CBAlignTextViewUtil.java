/*
 * Turns full-width Chinese punctuation and curly double quotes into their ASCII forms, one
 * character swap at a time.
 */
package com.chaychan.viewlib.expandabletextview;

public class CBAlignTextViewUtil {

    public static String convertPunctuation(String text) {
        // A null text throws NullPointerException here.
        text = text.replace('，', ',')
                .replace('。', '.')
                .replace('【', '[')
                .replace('】', ']')
                .replace('？', '?')
                .replace('！', '!')
                .replace('（', '(')
                .replace('）', ')')
                .replace('\u201C', '"')
                .replace('\u201D', '"');

        return text;
    }

}
