/*
 * Dialog that lets the user pick only a year, shown at 60% of the screen width. onCreate hides two
 * of the DatePicker's columns, starts it at the current year and records each change in mYear.
 * Pressing the OK text computes an age from that year and closes the dialog.
 */
package com.sj33333.chancheng.smartcitycommunity.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import java.util.Calendar;

public class YearDialog extends android.app.Dialog {

    private Context mContext;
    private ViewUtils mViewUtils;
    private DatePicker mDatePicker;
    private TextView mTvOk;
    private int mYear =0;

    public YearDialog(Context context) {
        super(context);
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
    }

    public YearDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
    }

    protected YearDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_year);
        LinearLayout content = (LinearLayout) findViewById(R.id.ll_dialog_year);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = (int) (ViewUtils.screenWidth * 0.6);
        content.setLayoutParams(layoutParams);
        // The column hiding below assumes the DatePicker's first child holds a ViewGroup whose
        // children 1 and 2 are the columns. Another nesting would make the casts or getChildAt
        // calls fail.
        mDatePicker = (DatePicker) findViewById(R.id.dp_year);
        // Hide the month and day columns so only the year can be picked
        ((ViewGroup)((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        ((ViewGroup)((ViewGroup)mDatePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);

        // With DatePicker's zero-based months, month index 1 is February, day 1. The listener
        // fires only on later changes, so mYear stays 0 until the user moves the picker.
        mDatePicker.init(Calendar.getInstance().get(Calendar.YEAR), 1, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;

            }
        });
        mTvOk = (TextView) findViewById(R.id.tv_year_ok);
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, picking a year 30 before the current one gives age 30. With mYear
                // still 0 the age would equal the current year, and the mYear != 0 check excludes
                // that case.
                int age =
                        Calendar.getInstance().get(Calendar.YEAR) - mYear;
                if(age>=0&&mYear!=0){
                }
                // The dialog closes whether or not the check passes.
                dismiss();
            }
        });
        super.onCreate(savedInstanceState);


    }
}
