/*
 * FileProvider subclass with no added members; all behavior is inherited.
 */
package com.sj33333.chancheng.smartcitycommunity.bean;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
