/*
 * Builds a single-choice sheet from a list of CommentTag beans and writes the user's pick back
 * into those same beans. Names go into the ListView in list order, so row i is tag i, and the
 * first tag flagged as checked starts out selected. On 确定 the flags are rewritten in place before
 * the listener runs, so the listener reads the new choice from the caller's own list; setUpSheet
 * and createText are shared with CommentTipsWindow.
 */
package com.sj33333.chancheng.smartcitycommunity.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.bean.CommentTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the hot-chat categories, one of which can be picked. 确定 marks the picked
 * tag checked and the others unchecked, closes the sheet and calls the listener.
 */
public class CommentTagsWindow extends PopupWindow {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public CommentTagsWindow(Context context, final List<CommentTag> tags, final OnConfirmListener listener) {
        super(context);
        List<String> names = new ArrayList<>();
        for (CommentTag tag : tags) {
            names.add(tag.getName());
        }
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        // Only the first checked tag is shown as selected, because single-choice mode keeps at
        // most one row checked.
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isCheck()) {
                list.setItemChecked(i, true);
                break;
            }
        }
        TextView title = createText(context, "选择分类", Color.BLACK);
        TextView confirm = createText(context, "确定", Color.parseColor("#0288ce"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int picked = list.getCheckedItemPosition();
                // With no row selected the flags stay as they were, but the sheet still closes and
                // the listener is still called.
                if (picked != ListView.INVALID_POSITION) {
                    for (int i = 0; i < tags.size(); i++) {
                        tags.get(i).setCheck(i == picked);
                    }
                }
                dismiss();
                listener.onConfirm();
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        // Height 0 with weight 1 lets the list take the space that the fixed-height sheet leaves
        // between the title and the button, and the list scrolls if it is longer.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirm);
        setUpSheet(this, context, root);
    }

    /**
     * A white sheet, as wide as the screen and half as high, that a tap outside closes.
     */
    static void setUpSheet(PopupWindow window, Context context, View root) {
        window.setContentView(root);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // This is half the display height in pixels, e.g. 960 on a screen 1920 pixels high.
        window.setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
    }

    static TextView createText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels and the text size is in sp.
        view.setPadding(0, 32, 0, 32);
        return view;
    }
}
