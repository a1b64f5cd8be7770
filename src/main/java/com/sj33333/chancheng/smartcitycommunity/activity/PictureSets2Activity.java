/*
 * Shows a two-column grid of pictures for a notice, a memory entry or a news item, and which one
 * depends on the intent extras. onCreate sets the toolbar title and starts one of three
 * asynchronous loaders. Each loader parses the string body with Gson and, on success, hands the
 * images to showMsgPictures or showNewsPictures. Both of those fill imageUrls and
 * imageDescriptions side by side and install a PictureSetsAdapter. Tapping a cell opens
 * ReplyPicPreview2Activity with both lists and the tapped position. Page tracking starts in
 * onResume and ends in onPause.
 */
package com.sj33333.chancheng.smartcitycommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.adapters.PictureSetsAdapter;
import com.sj33333.chancheng.smartcitycommunity.bean.MsgPicBean;
import com.sj33333.chancheng.smartcitycommunity.bean.NewsPicBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.logger.Logger;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PictureSets2Activity extends AppCompatActivity {

    private static final String TAG = "PictureSets2Activity";

    /**
     * Holds the activity itself so the anonymous callbacks and listeners below can use it as a
     * Context.
     */
    private Context context = this;
    @InjectView(R.id.rv_picturesets)
    RecyclerView mRecyclerView;
    private PictureSetsAdapter adapter;

    /**
     * imageUrls and imageDescriptions are parallel: index i of each describes the same picture.
     * Each show method clears and refills both, and the preview screen receives them as showlist
     * and titlelist.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageDescriptions = new ArrayList<>();
    @InjectView(R.id.toolbar_activity_picture_sets2)
    Toolbar toolbar;
    @InjectView(R.id.ll_top_bar)
    FrameLayout topBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_sets2);
        SJExApi.setTransparentStatusBar(this);
        ButterKnife.inject(this);

        Logger.init(PictureSets2Activity.class.getSimpleName());

        // Actionbar
        Intent intent = getIntent();
        // A missing title extra gives null, and TextUtils.isEmpty treats null and "" alike, so
        // both fall back to the default title below.
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setupToolbar(title);
        } else {
            setupToolbar("图集");
        }

        // load imgs
        boolean isNotice = getIntent().hasExtra("is_notice");
        boolean isMemory = getIntent().hasExtra("is_memory");
        // Only the presence of an extra matters, not its value, and is_notice wins when both are
        // present. The notice and memory loaders read news_id as an int with -1 as the default.
        // The news loader reads it as a String, which is null when the caller stored an int.
        if (isNotice) {
            loadNoticePictures(intent.getIntExtra("news_id", -1));
        } else if (isMemory) {
            loadMemoryPictures(intent.getIntExtra("news_id", -1));
        } else {
            // isNotice is false on this branch, so this call never adds the is_notice parameter.
            loadNewsPictures(intent.getStringExtra("news_id"), isNotice);
        }

        //指定布局管理器
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        SJExApi.setStatusBarPadding(context, topBar);
        SJExApi.applyThemeToView(this, topBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow that setupToolbar enables, and finishing returns to
        // the calling screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and session tracking that onResume starts with the same page name.
        MobclickAgent.onPageEnd("PictureSets2Activity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PictureSets2Activity");
        MobclickAgent.onResume(this);
    }


    /**
     * A body that fails to parse, or a request that fails, is only logged, with no toast. The
     * no-data toast shows only for a parsed body where code() is not 200 or the bean is null.
     */
    private void loadNoticePictures(int newsId) {
        // This endpoint takes the id before the headers, while getMemoryPictures takes the headers
        // first.
        Call<String> call =
                Session.sjApi.getNoticePictures(newsId, SJExApi.buildRequestHeaders(context));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                MsgPicBean noticePic;
                try {
                    Logger.json(response.body());
                    Gson gson = SJExApi.getGson();
                    noticePic = gson.fromJson(response.body(), MsgPicBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Parsing runs before this check, so an unparseable body returns silently whatever
                // code() is.
                if (response.code() == 200 && noticePic != null) {
                    showMsgPictures(noticePic.getImage());
                } else {
                    SJExApi.showShortToast(context, "没有数据");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Follows the same flow as loadNoticePictures against the memory endpoint. A parse error or a
     * transport failure is only logged. A 200 response with a null bean shows the no-data toast.
     */
    private void loadMemoryPictures(int newsId) {
        Call<String> call =
                Session.sjApi.getMemoryPictures(SJExApi.buildRequestHeaders(context), newsId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                MsgPicBean memoryPic;
                try {
                    Logger.json(response.body());
                    Gson gson = SJExApi.getGson();
                    memoryPic = gson.fromJson(response.body(), MsgPicBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // A 200 code with a non-null bean whose image list is null or empty shows no
                // toast, because showMsgPictures then returns without changing the grid.
                if (response.code() == 200 && memoryPic != null) {
                    showMsgPictures(memoryPic.getImage());
                } else {
                    SJExApi.showShortToast(context, "没有数据");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Unlike the other two loaders, this one sends news_id and the stored curToken as form
     * parameters through the secondary API, with its own header set. Success depends on the bean's
     * status field, not on the HTTP code.
     */
    public void loadNewsPictures(String newsId, boolean isNotice) {
        PostData postData = new PostData()
                .put("news_id", newsId)
                .put("token", SJExApi.getPrefString(context, "curToken"));
        // This adds is_notice as "1" only when the caller passes true.
        if (isNotice) {
            postData.put("is_notice", "1");
        }
        Call<String> call1 = Session.sjApiSecondary.getNewsPictures(SJExHrAndPr.getContextHeaders17(context), postData.getParams());
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                NewsPicBean manyPics;
                try {
                    String content = response.body();
                    Logger.json(content);
                    Gson gson = SJExApi.getGson();
                    manyPics = gson.fromJson(content, NewsPicBean.class);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                // For example, a body with status 0, or status 1 with null data, shows the toast.
                // Status 1 with an empty data list reaches showNewsPictures, which returns
                // silently.
                if (manyPics == null || manyPics.getStatus() != 1 || manyPics.getData() == null) {
                    SJExApi.showShortToast(context, "没有数据");
                } else {
                    showNewsPictures(manyPics.getData());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * If the list is null or empty, the method returns without touching the lists or the adapter,
     * so any earlier grid stays on screen.
     */
    public void showMsgPictures(List<MsgPicBean.ImageBean> manySets) {
        if (manySets == null || manySets.size() == 0) {
            return;
        }
        // Clearing both lists before refilling keeps them the same length as manySets, so a click
        // position indexes both.
        imageUrls.clear();
        imageDescriptions.clear();
        for (MsgPicBean.ImageBean image : manySets) {
            imageUrls.add(image.getUrl());
            imageDescriptions.add(image.getDescription());
        }
        // The adapter receives the bean list itself, and the click handler sends the tapped
        // position as currentitem together with the full URL and description lists.
        adapter = new PictureSetsAdapter(context, manySets);
        adapter.setOnItemClickListener(new PictureSetsAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                intent.putStringArrayListExtra("showlist", imageUrls);
                intent.putStringArrayListExtra("titlelist", imageDescriptions);
                intent.putExtra("currentitem", position);
                intent.putExtra("simple", "1");
                startActivity(intent);
            }

            // Long clicks are accepted and ignored.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Only the first DataBean's images are shown, and any later entries are ignored. The caller
     * guarantees that the list is non-null. A first entry that is null or has no images leaves the
     * grid unchanged.
     */
    public void showNewsPictures(List<NewsPicBean.DataBean> manyNewsPic) {
        if (manyNewsPic.isEmpty() || manyNewsPic.get(0) == null || manyNewsPic.get(0).getImages() == null || manyNewsPic.get(0).getImages().size() <= 0) {
            return;
        }
        imageUrls.clear();
        imageDescriptions.clear();
        NewsPicBean.DataBean newsPicBean = manyNewsPic.get(0);
        int size = manyNewsPic.get(0).getImages().size();
        for (int i = 0; i < size; i++) {
            imageUrls.add(newsPicBean.getImages().get(i).getImage());
            // A missing description is still added, as null, so that the descriptions stay
            // index-aligned with the URLs. For example, three images with one description give
            // three URLs and the descriptions [d, null, null].
            if (newsPicBean.getImages().get(i).getImage_description() != null) {
                imageDescriptions.add(newsPicBean.getImages().get(i).getImage_description());
            } else {
                imageDescriptions.add(null);
            }
        }
        // This adapter is built from the whole DataBean rather than from the image list.
        adapter = new PictureSetsAdapter(context, newsPicBean);
        adapter.setOnItemClickListener(new PictureSetsAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, ReplyPicPreview2Activity.class);
                intent.putStringArrayListExtra("showlist", imageUrls);
                intent.putStringArrayListExtra("titlelist", imageDescriptions);
                intent.putExtra("currentitem", position);
                intent.putExtra("simple", "1");
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * getSupportActionBar() may return null, so setDisplayHomeAsUpEnabled(true) is called only when it does not.
     */
    private void setupToolbar(String title) {
        // The title is set on the toolbar before it becomes the support action bar.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
