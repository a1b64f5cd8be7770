/*
 * Lists the names of the given CommentTag beans as read-only lines in a bottom sheet. It reuses
 * the text factory and sheet setup of CommentTagsWindow, so both sheets look alike. Nothing is
 * selected or written back.
 */
package com.sj33333.chancheng.smartcitycommunity.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.bean.CommentTag;

import java.util.List;

/**
 * Help sheet of the hot-chat tab: names the categories a question can be filed under. A tap on
 * 知道了 or outside closes it.
 */
public class CommentTipsWindow extends PopupWindow {

    public CommentTipsWindow(Context context, List<CommentTag> tags) {
        super(context);
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setPadding(48, 0, 48, 0);
        lines.addView(CommentTagsWindow.createText(context, "民意汇聚可选分类", Color.BLACK));
        // A null or empty list shows a single grey placeholder line instead of names.
        if (tags == null || tags.isEmpty()) {
            lines.addView(CommentTagsWindow.createText(context, "暂无分类", Color.GRAY));
        } else {
            for (CommentTag tag : tags) {
                lines.addView(CommentTagsWindow.createText(context, tag.getName(), Color.DKGRAY));
            }
        }
        TextView close = CommentTagsWindow.createText(context, "知道了", Color.parseColor("#0288ce"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here notifies no one, because the window has no listener.
                dismiss();
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.addView(lines);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The scroll area takes the space left by the fixed sheet height, so a long list scrolls
        // while the close button stays at the bottom.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(close);
        CommentTagsWindow.setUpSheet(this, context, root);
    }
}
