/*
 * Builds a dialog with three WheelViews side by side, a day checkbox and two text buttons. The
 * year index maps to beginYear plus the index, and the month index maps to the index plus one;
 * whenever the year or month wheel settles, fillDays rebuilds the day wheel for that month. The
 * sure and cancel views get no handlers here, so the caller wires them through the getters and
 * reads the choice back.
 */
package com.sj33333.chancheng.smartcitycommunity.views.DialogWheelTime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date dialog with year, month and day wheels. The day wheel always holds the days of the chosen
 * month; unticking the day box hides it, leaving year and month. The caller wires the sure and
 * cancel views.
 */
public class RxDialogWheelYearMonthDay extends Dialog {
    private final int beginYear;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final CheckBox dayCheckBox;
    private final TextView sureView;
    private final TextView cancelView;

    public RxDialogWheelYearMonthDay(Context context, int beginYear, int endYear) {
        super(context);
        this.beginYear = beginYear;
        // endYear is inclusive, so 1990 to 1999 gives ten items and index 3 reads back as 1993.
        List<String> years = new ArrayList<>();
        for (int year = beginYear; year <= endYear; year++) {
            years.add(year + "年");
        }
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            months.add(month + "月");
        }
        yearWheel = createWheel(context, years);
        monthWheel = createWheel(context, months);
        dayWheel = createWheel(context, new ArrayList<String>());
        // The first fill runs before any listener exists and with both wheels at index 0, so the
        // day wheel opens with the 31 days of January of beginYear.
        fillDays();
        WheelView.OnWheelViewListener refillDays = new WheelView.OnWheelViewListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                fillDays();
            }
        };
        // Both wheels share one listener; setting another listener through getYearWheel or
        // getMonthWheel replaces it, and the day wheel stops following.
        yearWheel.setOnWheelViewListener(refillDays);
        monthWheel.setOnWheelViewListener(refillDays);

        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        dayCheckBox = new CheckBox(context);
        dayCheckBox.setText("选择到日");
        dayCheckBox.setChecked(true);
        dayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // INVISIBLE rather than GONE keeps the day wheel's third of the width, so the year
                // and month wheels do not shift. Hiding the wheel does not change getSelectedDay,
                // so the caller checks the box to know whether the day counts.
                dayWheel.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        cancelView = createButton(context, "取消");
        sureView = createButton(context, "确定");
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        buttons.addView(dayCheckBox, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancelView);
        buttons.addView(sureView);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        root.addView(wheels);
        root.addView(buttons);
        setContentView(root);
    }

    public WheelView getYearWheel() {
        return yearWheel;
    }

    public WheelView getMonthWheel() {
        return monthWheel;
    }

    public WheelView getDayWheel() {
        return dayWheel;
    }

    public CheckBox getDayCheckBox() {
        return dayCheckBox;
    }

    public View getSureView() {
        return sureView;
    }

    public View getCancelView() {
        return cancelView;
    }

    public int getSelectedYear() {
        return beginYear + yearWheel.getSeletedIndex();
    }

    /**
     * 1 to 12.
     */
    public int getSelectedMonth() {
        return monthWheel.getSeletedIndex() + 1;
    }

    /**
     * 1 to the last day of the month.
     */
    public int getSelectedDay() {
        return dayWheel.getSeletedIndex() + 1;
    }

    /**
     * Refills the day wheel for the chosen year and month, keeping the chosen day where it exists.
     */
    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Setting day 1 keeps set() from rolling over before getActualMaximum reads the month's
        // length, e.g. 29 for February of a leap year.
        calendar.set(getSelectedYear(), getSelectedMonth() - 1, 1);
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The old day index is read before setItems, which resets the wheel to its first item. It
        // is clamped to the new month, so day 31 (index 30) becomes index 27, the 28th, when
        // moving to February of a common year.
        int day = Math.max(0, Math.min(dayWheel.getSeletedIndex(), dayCount - 1));
        List<String> days = new ArrayList<>();
        for (int i = 1; i <= dayCount; i++) {
            days.add(i + "日");
        }
        dayWheel.setItems(days);
        // setSeletion does not call the listener, so refilling the days cannot trigger itself.
        dayWheel.setSeletion(day);
    }

    private static WheelView createWheel(Context context, List<String> items) {
        WheelView wheel = new WheelView(context);
        // An offset of 2 gives five visible rows, with the middle one as the selection.
        wheel.setOffset(2);
        wheel.setItems(items);
        return wheel;
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.parseColor("#0288ce"));
        button.setPadding(32, 24, 32, 24);
        return button;
    }
}
