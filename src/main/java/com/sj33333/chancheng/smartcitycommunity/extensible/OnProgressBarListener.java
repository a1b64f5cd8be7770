/*
 * Callback interface that reports progress as a total and a length.
 */
package com.sj33333.chancheng.smartcitycommunity.extensible;

public interface OnProgressBarListener {
   void onProgressUpdate(int total, int len);
}
