package com.sj33333.chancheng.smartcitycommunity.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text shown in at most three lines; a tap shows all of it, another tap folds it again.
 */
public class CollapsedTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyLines();
            }
        });
    }

    /**
     * Shows text folded.
     */
    public void setShowText(String text) {
        expanded = false;
        applyLines();
        setText(text);
    }

    private void applyLines() {
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }
}
