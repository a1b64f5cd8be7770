/*
 * Wraps three NumberPickers in an AlertDialog and turns the confirmed values into a Date. The
 * selected Calendar lives as long as the object. Each showDialog call pre-fills the pickers from
 * it and each confirm overwrites it, so reopening shows the last confirmed date, or today's date
 * the first time.
 */
package com.sj33333.chancheng.smartcitycommunity.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog showing only the chosen ones of year, month and day. On 确定 the listener
 * gets the date (fields not shown are the 1st of the month / January) and, as target, the finest
 * field shown as a Calendar constant: Calendar.YEAR (1), Calendar.MONTH (2) or
 * Calendar.DAY_OF_MONTH (5).
 */
public class DateTimeDialogOnlyYMD {

    public interface MyOnDateSetListener {
        void onDateSet(Date date, int targetDateTimePicker);
    }

    private final Activity activity;
    private final MyOnDateSetListener listener;
    private final boolean dayVisible;
    private final boolean monthVisible;
    private final boolean yearVisible;
    private final Calendar selected = Calendar.getInstance();

    public DateTimeDialogOnlyYMD(Activity activity, MyOnDateSetListener listener, boolean dayVisible, boolean monthVisible, boolean yearVisible) {
        this.activity = activity;
        this.listener = listener;
        this.dayVisible = dayVisible;
        this.monthVisible = monthVisible;
        this.yearVisible = yearVisible;
    }

    public void showDialog() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year runs from 2000 to the current year, and createPicker clamps the starting value
        // into that range.
        final NumberPicker year = createPicker(2000, thisYear, selected.get(Calendar.YEAR), yearVisible);
        final NumberPicker month = createPicker(1, 12, selected.get(Calendar.MONTH) + 1, monthVisible);
        // The day picker always allows 31, whatever the month; the confirm handler trims it to the
        // month's real length.
        final NumberPicker day = createPicker(1, 31, selected.get(Calendar.DAY_OF_MONTH), dayVisible);
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        root.addView(year);
        root.addView(month);
        root.addView(day);
        new AlertDialog.Builder(activity)
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clear() drops the time of day, so the Date is midnight of the picked day
                        // in the default time zone. Year and month are set before the month's
                        // length is read, and the day is set last, so an out-of-range day cannot
                        // roll into the next month: 31 February 2023 becomes 28 February.
                        selected.clear();
                        // The year picker is read even when it is hidden, so in that case the year
                        // is the pre-filled one.
                        selected.set(Calendar.YEAR, year.getValue());
                        selected.set(Calendar.MONTH, monthVisible ? month.getValue() - 1 : 0);
                        int lastDay = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
                        selected.set(Calendar.DAY_OF_MONTH, dayVisible ? Math.min(day.getValue(), lastDay) : 1);
                        int target = dayVisible ? Calendar.DAY_OF_MONTH : monthVisible ? Calendar.MONTH : Calendar.YEAR;
                        listener.onDateSet(selected.getTime(), target);
                    }
                })
                .show();
    }

    private NumberPicker createPicker(int min, int max, int value, boolean visible) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setVisibility(visible ? View.VISIBLE : View.GONE);
        return picker;
    }
}
