/*
 * Builds a paged grid of helper entries from the first data map. Its name fills the header, and
 * its item_list JSONArray is split into pages of up to six items, each a three-column GridView
 * held by the pager. One indicator dot per page goes into the dot row, and a page-change listener
 * focuses the dot of the current page. Tapping an item sends a statistics code for four known
 * titles and shows a toast when the item's value is not empty.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.HomeActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.HelperAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.HelperGridViewAdapter;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewModelHelper extends RootViewModel {

    private Context mContext;
    private HelperAdapter mHelperAdapter;

    private WrapContentHeightViewPager mViewPager ;
    private LinearLayout mViewGroup;
    /**
     * Pages made by makeGridView; cleared on each update, so its size is the page count.
     */
    private List<View> mViews = new ArrayList<>();
    /**
     * One dot per page, rebuilt on each update; index i matches pager position i.
     */
    private ImageView[] tips; // 图片数组
    private TextView mTvHeader;
    private JSONArray mJSONArray;
    private int mItemCount = 0;
    private ViewPager.OnPageChangeListener mPageChangeListener;


    public ViewModelHelper (Context context) {

        mContext = context;
        setView(context, R.layout.activity_home_helper);
        customViews();
    }

    @Override
    protected void customViews() {

        mViewPager = (WrapContentHeightViewPager) findViewById(R.id.vp_helper);
        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mViewGroup = (LinearLayout) findViewById((R.id.helper_viewGroup));

    }


    @Override
    public void updateViewByData(final List<Map<String, Object>> data) {

        // Only the first map is read. An empty map skips the update and keeps the old pages; an
        // empty list throws.
        if(data.get(0).size() > 0 ){

        mTvHeader.setText(data.get(0).get("name").toString());
        mViews.clear();
        // The cast needs item_list to be a JSONArray or null; any other type throws
        // ClassCastException.
        mJSONArray = (JSONArray)(data.get(0).get("item_list"));


        List<JSONObject> texts = new ArrayList<>();
            if(mJSONArray != null){
        for (int i = 0; i < mJSONArray.length(); i++) {
            try {
                // A failed element is skipped but still counts toward the index-based page breaks,
                // so that page gets fewer than six items.
                texts.add(mJSONArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Six or fewer items make a single page, built once the last item is added; for
            // example, 4 items give one grid at i = 3.
            if (mJSONArray.length() <= 6 && i == mJSONArray.length() - 1) {

                makeGridView(texts);

            } else {
                // Beyond six items, every sixth item closes a page; with 14 items, pages close at
                // i = 5 and i = 11, and texts then starts a new list.
                if ((i + 1) % 6 == 0) {
                    Log.e("texts", "is 6");
                    makeGridView(texts);
                    texts = new ArrayList<>();
                }
                // the new list is filled by the remaining items in later iterations
                if ((i + 1) % 6 == 0 && (mJSONArray.length() - (i + 1)) < 6
                        && (mJSONArray.length() - (i + 1)) > 0) {
                    // Runs when 1 to 5 items remain after a full page. With 14 items, i = 11
                    // leaves 2, so a third grid gets the new list before items 12 and 13 are
                    // added. With 12 items nothing remains and no extra page is made.
                    makeGridView(texts);
                }
            }
        }
            }



        mViewGroup.removeAllViews();
        // With 14 items mViews holds 3 grids, giving 3 dots; the first is focused to match page 0.
        tips = new ImageView[mViews.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(8, 8));
            tips[i] = imageView;

            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

            // addView below applies these wrap-content params with 5-pixel side margins in place
            // of the 8x8 params set above.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;

            mViewGroup.addView(imageView, layoutParams);
        }
        mHelperAdapter = new HelperAdapter(mViews);
        mViewPager.setAdapter(mHelperAdapter);
        // Removing the previous update's listener leaves exactly one listener on the pager, so
        // setImageBackground runs once per page change against the current tips.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    /**
     * Adds one page to mViews. The click handler reads the tapped item from the same list passed
     * in, so position indexes that list.
     */
    private void makeGridView(final List<JSONObject> data){
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(3);
        gridView.setAdapter(new HelperGridViewAdapter(mContext, data));
        gridView.setPadding(36, 30, 36, 30);
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(lp));
        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // getString throws JSONException when value or title is missing; the catch
                    // below logs it, and that click then does nothing more.
                    String url=((JSONObject) data.get(position)).getString("value");

                    // Only these four titles send a statistics code, 1 to 4, and the cast needs
                    // the Context to be a HomeActivity.
                    if (((JSONObject) data.get(position)).getString("title").equals("公交查询")) {
                        ((HomeActivity) mContext).sendStatistics("1");
                    } else if (((JSONObject) data.get(position)).getString("title").equals("违章查询")) {
                        ((HomeActivity) mContext).sendStatistics("2");
                    } else if (((JSONObject) data.get(position)).getString("title").equals("港澳签证")) {
                        ((HomeActivity) mContext).sendStatistics("3");
                    } else if (((JSONObject) data.get(position)).getString("title").equals("签证查询")) {
                        ((HomeActivity) mContext).sendStatistics("4");
                    }

                    if(!url.equals("")){
                        SJExApi.toast(mContext, "NewsDetailActivity");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        mViews.add(gridView);
    }

    /**
     * Focuses only the dot at selectItems; a position outside the tips range leaves every dot
     * unfocused.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }
}
