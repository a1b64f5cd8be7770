/*
 * Dialog that shows the dialog_sex layout at 60% of the screen width and attaches click listeners
 * to its man and women rows. Each constructor stores the context and builds a ViewUtils for it,
 * and all layout work happens in onCreate.
 */
package com.sj33333.chancheng.smartcitycommunity.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

public class SexDialog extends android.app.Dialog {

    private Context mContext;
    private ViewUtils mViewUtils;
    private int sex = 1;

    public SexDialog(Context context) {
        super(context);
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
    }

    public SexDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
    }

    protected SexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        mViewUtils = new ViewUtils(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_sex);
        // The views are looked up only after setContentView, since before it the dialog has no
        // content to search.
        LinearLayout content = (LinearLayout) findViewById(R.id.ll_dialog_sex);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // Width comes from the static ViewUtils.screenWidth and is truncated to int; for example,
        // 1080 px gives 648 px.
        layoutParams.width = (int) (ViewUtils.screenWidth * 0.6);
        content.setLayoutParams(layoutParams);
        final LinearLayout llMan = (LinearLayout) findViewById(R.id.ll_man);
        llMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final LinearLayout llWomen = (LinearLayout) findViewById(R.id.ll_women);
        llWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The parent onCreate runs only after the content and listeners are set up.
        super.onCreate(savedInstanceState);
    }
}
