/*
 * Lays the items out as fixed-height TextView rows inside a ScrollView, so the scroll position and
 * the selection are tied by simple arithmetic. At scrollY = k × itemHeight, item k sits in the
 * middle row. selectedIndex changes only when the wheel settles, when items are set or when
 * setSeletion runs, while the row colours also follow the live scroll.
 */
package com.sj33333.chancheng.smartcitycommunity.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows offset blank rows above and below the items, so that every item
 * can stand in the middle row; the middle item is the selection. When a drag comes to rest the
 * wheel snaps to the nearest item and reports it to the listener with its row index, which counts
 * the blank rows above (item index + offset). setSeletion moves the wheel without reporting.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onItemSelected(int selectedIndex, String item);
    }

    private final LinearLayout rows;
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Runs after a finger lifts and polls every 50 ms until scrollY stops changing, because a
     * fling keeps scrolling after the up event. lastY goes back to -1 so the next gesture starts
     * fresh.
     */
    private final Runnable settleCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Rounds to the nearest item and clamps to the list: with 120 px rows, y = 290 gives
            // 2.42, so the result is item 2 and a snap to 240. An empty list clamps to 0 and skips
            // the listener.
            int index = Math.max(0, Math.min(items.size() - 1, Math.round(y / (float) itemHeight)));
            smoothScrollTo(0, index * itemHeight);
            selectedIndex = index + offset;
            refreshRows();
            if (onWheelViewListener != null && !items.isEmpty()) {
                onWheelViewListener.onItemSelected(selectedIndex, items.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // This is 40 dp in pixels, truncated; every row is this tall, and the snapping arithmetic
        // relies on that.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        this.selectedIndex = offset;
        setItems(items);
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        rows.removeAllViews();
        for (int i = 0; i < offset; i++) {
            rows.addView(createRow(""));
        }
        for (String item : items) {
            rows.addView(createRow(item));
        }
        for (int i = 0; i < offset; i++) {
            rows.addView(createRow(""));
        }
        // Any new list resets the selection to the first item and scrolls back to the top.
        selectedIndex = offset;
        scrollTo(0, 0);
        refreshRows();
        requestLayout();
    }

    /**
     * Positions outside the list are ignored, including any position on an empty list.
     */
    public void setSeletion(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position + offset;
        final int y = position * itemHeight;
        scrollTo(0, y);
        // ScrollView clamps scrollTo to the laid-out content, which right after setItems may still
        // be too short. The scroll is therefore repeated later from the message queue, so it can
        // take effect once the new rows are measured.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        refreshRows();
    }

    public void setCurrentItem(int position) {
        setSeletion(position);
    }

    /**
     * Index of the selected item in the items list.
     */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }

    public OnWheelViewListener getOnWheelViewListener() {
        return onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to 2 × offset + 1 rows whatever the parent asks, e.g. 200 dp for an
        // offset of 2.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(settleCheck);
            // Removing the callback first keeps only one poll running when touches end in quick
            // succession.
            postDelayed(settleCheck, 50);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Colours the row nearest the middle while scrolling, without touching selectedIndex.
        colourRows(Math.round(t / (float) itemHeight) + offset);
    }

    private void refreshRows() {
        colourRows(selectedIndex);
    }

    /**
     * The middle row is blue, the others grey.
     */
    private void colourRows(int middleRow) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(Color.parseColor(i == middleRow ? "#0288ce" : "#bbbbbb"));
        }
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setText(text);
        return row;
    }
}
