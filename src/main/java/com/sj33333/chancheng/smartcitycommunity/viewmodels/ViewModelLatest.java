/*
 * Builds the home-page latest-news block. The first item of the incoming JSON list becomes a
 * featured entry with a cover image and title, and every later item goes into a list shown by
 * TestAdapter. The constructor inflates the layout and sizes the list and image from the screen
 * height, and updateViewByData then fills them. The "more" link opens MainActivity with pid "0",
 * while the featured entry and the list rows only show a toast.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sj33333.chancheng.smartcitycommunity.MainActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.TestAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.StaticListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewModelLatest extends RootViewModel {

    private Context mContext;
    private StaticListView mLvLatest;
    private ImageView mIvLatest;
    private FrameLayout mFlLatest;
    private TextView mTvLatest;
    private TextView mTvHeader;
    private TextView mViewPagerTitle;
    public TestAdapter mAdapter;
    private List<View> mViews = new ArrayList<View>();
    private List<String> mLastestTitles = new ArrayList<String>();
    private TextView mTVMore;

    public ScheduledExecutorService mScheduledExecutorService;

    public int mViewPagerCurrentItem = 0;

    public ViewModelLatest(Context context) {
        mContext = context;
        setView(mContext, R.layout.activity_home_latest);
        customViews();
    }

    @Override
    protected void customViews() {

        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mLvLatest = (StaticListView) findViewById(R.id.lv_latest);
        ViewGroup.LayoutParams layoutParams = mLvLatest.getLayoutParams();
        new ViewUtils(mContext);
        // The list height is 30% of the screen height, truncated to int, so a 1920-pixel screen
        // gives 576 pixels. The image below is set to 35%, which is 672 pixels on the same screen.
        layoutParams.height = (int) (ViewUtils.SCREEN_HEIGHT_PIXELS * 0.3);
        mLvLatest.setLayoutParams(layoutParams);
        mViewPagerTitle = (TextView) findViewById(R.id.tv_latest_title);

        mTVMore = (TextView) getView().findViewById(R.id.tv_latest_more);
        mTVMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("pid", "0");
                mContext.startActivity(intent);
            }
        });

        mIvLatest = (ImageView) findViewById(R.id.iv_home_latest);
        mIvLatest.getLayoutParams().height = (int) (ViewUtils.SCREEN_HEIGHT_PIXELS * 0.35);
        mTvLatest = (TextView) findViewById(R.id.tv_latest_title);
        mFlLatest = (FrameLayout) findViewById(R.id.fl_home_latest);

    }

    @Override
    public void updateViewByData(List<Map<String, Object>> data) {
        // Precondition: data is non-empty, and its first map has "name" whenever it is not empty.
        // An empty first map skips every update.
        if (data.get(0).size() > 0) {
            mTvHeader.setText(data.get(0).get("name").toString());
            final JSONArray jsonArray = (JSONArray) data.get(0).get("item_list");
            JSONArray array = new JSONArray();
            if (jsonArray != null) {
                try {
                    // An empty cover string skips the Glide load, so the image view keeps whatever
                    // it showed before. An item with no "cover" key throws JSONException here,
                    // which skips the title, the click handler and the copy loop.
                    if (!jsonArray.getJSONObject(0).getString("cover").equals(""))
                        Glide.with(mContext).load(jsonArray.getJSONObject(0).getString("cover")).thumbnail(0.6f).centerCrop().into(mIvLatest);
                    mTvLatest.setText(jsonArray.getJSONObject(0).getString("title"));

                    mFlLatest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SJExApi.toast(mContext,"NewsDetailActivity");
                        }
                    });
                    // Starting at 1 leaves out the featured item, so for 5 items the list receives
                    // items 1 to 4, which is 4 rows.
                    for (int j = 1; j < jsonArray.length(); j++) {

                        array.put(jsonArray.get(j));
                    }

                } catch (JSONException e) {
                    // An empty jsonArray also ends up here, because getJSONObject(0) throws. The
                    // adapter below is then built from an empty array.
                    e.printStackTrace();
                }
                mAdapter = new TestAdapter(mContext, array);
                mLvLatest.setAdapter(mAdapter);
                mLvLatest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SJExApi.toast(mContext,"NewsDetailActivity");
                    }
                });
            }
        }
    }

}
