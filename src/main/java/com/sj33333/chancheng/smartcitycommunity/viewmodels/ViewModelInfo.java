/*
 * Fills the home-page info block: the first map in the data supplies a header name and a JSON
 * array of items, which an InfoAdapter shows in a grid. Tapping a grid cell opens MainActivity
 * with that item's pid, id and category name as extras. The constructor inflates the layout and
 * looks up its views, so updateViewByData can be called any time after construction.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.MainActivity;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.InfoAdapter;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;
import com.sj33333.chancheng.smartcitycommunity.views.CustomViews.StaticGridView;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewModelInfo extends RootViewModel {
    private Context mContext;
    private ViewUtils mViewUtils;
    private StaticGridView mGvInfo;
    private InfoAdapter mInfoAdapter;
    private TextView mTvHeader;
    public ViewModelInfo(Context context){
        Logger.init("ViewModelInfo");
        mContext = context;
        setView(mContext, R.layout.activity_home_info);
        mViewUtils = new ViewUtils(mContext);
        customViews();
    }
    @Override
    protected void customViews() {
        mGvInfo = (StaticGridView) getView().findViewById(R.id.gv_info);
        mTvHeader = (TextView) getView().findViewById(R.id.tv_header);
    }
    @Override
    public void updateViewByData(List<Map<String, Object>> data) {
        // Precondition: data holds at least one map, otherwise get(0) throws. An empty first map
        // leaves the header and grid unchanged, and a non-empty map without "name" throws on
        // toString.
        if(data.get(0).size()>0){
            mTvHeader.setText(data.get(0).get("name").toString());
            final JSONArray jsonArray = (JSONArray) data.get(0).get("item_list");
            if(jsonArray!=null) {
                mInfoAdapter = new InfoAdapter(mContext,jsonArray);
                Log.e("infoadapter", String.valueOf(mInfoAdapter.getCount()));
                mGvInfo.setAdapter(mInfoAdapter);
                // The listener reads from the jsonArray captured here, so position maps straight
                // to the index in the array the adapter was built from.
                mGvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // If the item lacks one of the keys, the exception skips the remaining
                        // putExtra calls, but the activity is still started with whatever extras
                        // were set before it, for example pid alone.
                        try {
                            intent.putExtra("pid",jsonArray.getJSONObject(position).getString("pid"));
                            intent.putExtra("homeid",jsonArray.getJSONObject(position).getString("id"));
                            intent.putExtra("title",jsonArray.getJSONObject(position).getString("cat_name"));
                            Logger.i("被点击的按钮对应 json对象 = "+jsonArray.getJSONObject(position).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }
}
