/*
 * View model for the message-reminder settings screen. The constructor inflates the layout, makes
 * the header's left text finish the hosting Activity and sets the header title; loadMapData only
 * defers to the empty base hook.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

import java.util.List;
import java.util.Map;

public class ViewModelMessageSettings extends RootViewModel {
    private Context context;

    /**
     * The context must be an Activity, because the back click casts it to Activity to finish it.
     */
    public ViewModelMessageSettings(Context context) {
        this.context = context;
        // Inflation must come before initViews, which looks up its widgets inside rootView.
        inflateLayout(this.context, R.layout.activity_settings_message);
        initViews();
    }

    @Override
    protected void initViews() {
        ((TextView) getRootView().findViewById(R.id.tv_header_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) (context)).finish();
            }
        });
        ((TextView) getRootView().findViewById(R.id.tv_header_middle)).setText("消息提醒");
        super.initViews();
    }

    @Override
    public void loadMapData(List<Map<String, Object>> mapList) {
        super.loadMapData(mapList);
    }
}
