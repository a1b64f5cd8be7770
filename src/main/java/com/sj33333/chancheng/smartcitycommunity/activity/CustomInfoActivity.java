/*
 * Shows one level of an InformationInfo passed in the "data" extra: its title in a text view and
 * its child nodes in a flow-laid-out RecyclerView. The screen works as a picker. A long press on a
 * node returns type "item" with the level and node ids and the node title, while a tap on the
 * title returns type "all" with only the level id. Both set RESULT_OK and finish. Without the
 * extra, nothing is bound and the list stays empty.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.adapters.BaseRecycleViewAdapter;
import com.sj33333.chancheng.smartcitycommunity.adapters.CustomInfoAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.InformationInfo;
import com.sj33333.chancheng.smartcitycommunity.databinding.ActivityCustominfoBinding;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.utils.FlowLayoutManager;

import java.util.List;

public class CustomInfoActivity extends AppCompatActivity {

    private static final String TAG = "CustionInfoActivity1";

    private ActivityCustominfoBinding binding;
    private InformationInfo info;

    private Context context;

    private CustomInfoAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custominfo);

        SJExApi.setTransparentStatusBar(this);
        SJExApi.setStatusBarPadding(this, binding.llTopBar);
        SJExApi.applyThemeToView(this, binding.llTopBar);

        // The toolbar title is left blank; the level's own title is shown in tvTitle instead.
        String title = "";
        initToolbar(title);

        // getExtras can return null when the intent has no extras, hence the check before reading
        // the parcelable.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            info = bundle.getParcelable("data");
        }

        if (info != null) {
            setupContent();
        }
    }

    private void initToolbar(String title) {
        binding.toolbarActivityNews.setTitle(title);
        setSupportActionBar(binding.toolbarActivityNews);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Requires info to be non-null, which onCreate checks before calling.
     */
    private void setupContent() {

        String title = info.getTitle();
        binding.tvTitle.setText(title);

        final List<InformationInfo.NodeInfo> list = info.getNodeInfos();

        // The adapter and layout manager are set only once. A later call just refreshes, and the
        // listener keeps the list captured on the first call.
        if (adapter == null) {
            adapter = new CustomInfoAdapter(list, R.layout.item_custominfo, 2);
            FlowLayoutManager manager = new FlowLayoutManager();
            binding.recyclerView.setLayoutManager(manager);
            binding.recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewDataBinding dataBinding, int position) {

                }

                @Override
                public void onItemLongClick(ViewDataBinding dataBinding, int position) {
                    Intent intent = new Intent();
                    // The local info here is the tapped node, so the level id has to be read
                    // through CustomInfoActivity.this.info.
                    InformationInfo.NodeInfo info = list.get(position);
                    intent.putExtra("type", "item");
                    intent.putExtra("levelId", CustomInfoActivity.this.info.getId());
                    intent.putExtra("id", info.getId());
                    intent.putExtra("title", info.getTitle());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }

        // Tapping the title selects the whole level
        binding.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", "all");
                intent.putExtra("levelId", info.getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Only calls through to the superclass and holds no cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow finishes without calling setResult, so the caller gets the default
     * result with no data.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
