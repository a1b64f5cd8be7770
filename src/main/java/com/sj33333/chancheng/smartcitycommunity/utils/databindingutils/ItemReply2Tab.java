/*
 * Data-binding adapters that switch a comment item's look on one boolean: true picks the "sreen"
 * background drawable and blue name text, and false picks the other drawable and gray text.
 */
package com.sj33333.chancheng.smartcitycommunity.utils.databindingutils;

import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

public class ItemReply2Tab {

    /**
     * Bound to a View rather than a TextView, so it can set the background on any container in the
     * item layout.
     */
    @BindingAdapter("itemCommentTagRoomView")
    public static void applyRoomViewBackground(View view, boolean isSrceen) {
        if (isSrceen) {
            view.setBackgroundResource(R.drawable.shape_reply2_sreen_bg);
        } else {
            view.setBackgroundResource(R.drawable.shape_reply2_no_sreen_bg);
        }
    }

    @BindingAdapter("itemCommentTagName")
    public static void applyNameTextColor(TextView textView, boolean isSrceen) {
        // Binding this and itemCommentTagRoomView to the same expression keeps the name color in
        // step with the background.
        if (isSrceen) {
            textView.setTextColor(Color.parseColor("#1E90FF"));
        } else {
            textView.setTextColor(Color.GRAY);
        }
    }
}
