/*
 * Checked exception with a fixed message, thrown when the theme id or config is missing.
 */
package com.sj33333.chancheng.smartcitycommunity.theme;

public class ThemeErrorException extends Exception {
    public ThemeErrorException() {
        super("Theme 错误");
    }
}
