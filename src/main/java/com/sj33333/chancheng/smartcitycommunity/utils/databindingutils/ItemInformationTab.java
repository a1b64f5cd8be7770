/*
 * Data-binding adapters that color a tab's underline and title from its position: position 0 gets
 * the green highlight, and every other position gets a white underline or a gray title.
 */
package com.sj33333.chancheng.smartcitycommunity.utils.databindingutils;

import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.widget.TextView;

public class ItemInformationTab {

    @BindingAdapter("itemInformationTabLin")
    public static void applyTabLineBackground(TextView textView, int tabposition){
        // Only 0 counts as the highlighted tab; any other value, including a negative one, takes
        // the else branch.
        if (tabposition == 0) {
            textView.setBackgroundColor(Color.parseColor("#05d380"));
        } else {
            textView.setBackgroundColor(Color.WHITE);
        }
    }

    @BindingAdapter("itemInformationTabTtile")
    public static void applyTabTitleColor(TextView textView, int tabposition){
        if (tabposition == 0) {
            textView.setTextColor(Color.parseColor("#05d380"));
        } else {
            textView.setTextColor(Color.GRAY);
        }
    }
}
