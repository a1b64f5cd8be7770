/*
 * Builds a tabbed screen of child news categories. onCreate sets up the top bar and title, then
 * loadCategories asks the server for the children of the category given in the "id" extra.
 * showCategories parses the reply into InformationInfo objects and turns them into two parallel
 * lists: one fragment per child for the ViewPager, and one tab model per child for the horizontal
 * RecyclerView. The two views stay in step through listeners. A tab click moves the pager, and a
 * page change re-marks the selected tab in the shared tabs list and scrolls it into view.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.BaseRecycleViewAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.InformationTabAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.InformationViewPagerAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.InformationBean;
import com.sj33333.chancheng.smartcitycommunity.bean.InformationInfo;
import com.sj33333.chancheng.smartcitycommunity.databinding.ActivityInformationBinding;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.fragment.InformationTabFragment;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A news category with children (module newscatlist2): one tab and one InformationTabFragment
 * page per child category. Each child's own children become the page's sub-categories, which
 * CustomInfoActivity offers to pick from.
 */
public class InformationActivity extends AppCompatActivity {

    private static final String TAG = "InformationActivity";

    private ActivityInformationBinding binding;
    /**
     * Set when the activity is constructed. The anonymous callbacks below use it for headers,
     * token and toasts.
     */
    private Context context = this;

    /**
     * Shared by the tab adapter and the page listener. The listener rewrites tabposition on these
     * same objects and then notifies, so this must remain the list handed to
     * InformationTabAdapter.
     */
    private List<InformationBean> tabs = new ArrayList<>();
    private InformationTabAdapter tabAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_information);

        SJExApi.setTransparentStatusBar(this);
        SJExApi.setStatusBarPadding(context, binding.llTopBar);
        SJExApi.applyThemeToView(this, binding.llTopBar);

        String catName = getIntent().getStringExtra("cat_name");
        // A missing cat_name extra gives an empty title rather than a null one.
        binding.toolbarActivityNews.setTitle(catName == null ? "" : catName);
        setSupportActionBar(binding.toolbarActivityNews);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadCategories(getIntent().getStringExtra("id"));
    }

    /**
     * Asks for the children of the category; each child may list its own children under "child".
     */
    private void loadCategories(String id) {
        // Retrofit calls onResponse for any HTTP reply, including error codes, and those have a
        // null body. The parse in showCategories then throws, and its catch shows the invalid-data
        // toast.
        Session.sjApiSecondary.getChildCategories(SJExHrAndPr.getContextHeaders3(context),
                new PostData().put("pid", id).put("token", SJExHrAndPr.getCurrentToken(context)).getParams())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        showCategories(response.body());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Logger.error(t, TAG);
                        SJExApi.showShortToast(context, "网络错误，请稍后重试");
                    }
                });
    }

    private void showCategories(String body) {
        List<InformationInfo> infos = new ArrayList<>();
        try {
            // For data [{id:"7",cat_name:"A",child:[...]},{id:"8",cat_name:"B"}], this builds two
            // InformationInfo objects. The second has an empty node list.
            JSONArray data = new JSONObject(body).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                List<InformationInfo.NodeInfo> nodes = new ArrayList<>();
                // A missing or non-array "child" only leaves the page without sub-categories. By
                // contrast, a missing id or cat_name makes getString throw, which drops the whole
                // list.
                JSONArray children = item.optJSONArray("child");
                if (children != null) {
                    for (int j = 0; j < children.length(); j++) {
                        JSONObject child = children.getJSONObject(j);
                        nodes.add(new InformationInfo.NodeInfo(child.getString("id"), child.getString("cat_name")));
                    }
                }
                infos.add(new InformationInfo(item.getString("id"), item.getString("cat_name"), nodes));
            }
        } catch (Exception e) {
            // Any parse failure returns before anything is built. The tabs and pager from an
            // earlier call are left as they were.
            Logger.error(e, "");
            Logger.json(body);
            SJExApi.showShortToast(context, "数据掉失或数据无效。");
            return;
        }

        List<Fragment> fragments = new ArrayList<>();
        // Cleared before rebuilding so that a repeated call replaces the tabs instead of appending
        // to them. The fragments list is always new.
        tabs.clear();
        for (int i = 0; i < infos.size(); i++) {
            InformationTabFragment fragment = new InformationTabFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its whole InformationInfo, including child nodes, as a Parcelable
            // argument.
            bundle.putParcelable("data", infos.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // tabposition 0 marks the selected tab, the first one at the start.
            tabs.add(new InformationBean(infos.get(i).getTitle(), i == 0 ? 0 : 1));
        }

        // 5 is the binding variable id of the tab item (info).
        tabAdapter = new InformationTabAdapter(tabs, R.layout.item_information_tab, 5);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewDataBinding bind, int position) {
                // The click only moves the pager. The highlight change happens in onPageSelected
                // below, which the ViewPager calls when the page actually changes.
                binding.viewPager.setCurrentItem(position);
            }

            @Override
            public void onItemLongClick(ViewDataBinding bind, int position) {
            }
        });

        // Fragment order matches tab order, so a tab index and a page index mean the same child.
        binding.viewPager.setAdapter(new InformationViewPagerAdapter(getSupportFragmentManager(), fragments));
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three tabs and position 2 selected, tabposition becomes 1, 1, 0, so only
                // the selected tab has 0.
                for (int i = 0; i < tabs.size(); i++) {
                    tabs.get(i).setTabposition(i == position ? 0 : 1);
                }
                tabAdapter.notifyDataSetChanged();
                // Brings the selected tab into view.
                View tab = binding.recyclerView.getLayoutManager().findViewByPosition(position);
                // findViewByPosition returns null for a tab that the layout manager has no view
                // for at the moment. In that case the scroll is skipped.
                if (tab != null) {
                    binding.horizontalScroll.smoothScrollTo(tab.getLeft(), 0);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
