/*
 * Plays a list of videos page by page, using one VideoView that moves between pages. initViews
 * reads the list and start index from the intent, builds the controller and the paging layout
 * manager, and hands the list to the RecyclerView. Page callbacks then call playVideoAt, which
 * moves the player into the current page. Controller actions are turned into Session.api calls
 * keyed by video id. The position field is shared by the page callbacks and records which index is
 * playing, while the lifecycle methods pause, resume and release the same VideoView.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.MessageManager;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.VideoController;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.VideoLayoutManager;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.adapter.QiangYinAdapter;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoDetail;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoItem;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频播放界面
 */
public class QiangyinVideoActivity extends BaseExActivity {
    private String TAG = QiangyinVideoActivity.class.getSimpleName();

    @InjectView(R.id.rv_video)
    RecyclerView mRvVideo;

    /**
     * Created in initViews and attached in setupRecyclerView; its page callbacks drive playback.
     */
    private VideoLayoutManager layoutManager;

    /**
     * Index into videoItems of the current page. It starts at the intent's "position" extra, which
     * defaults to 0, and onPageSelected updates it after playback switches.
     */
    private int position;//播放位置
    /**
     * One player reused for every page; playVideoAt moves it into the current page's container.
     */
    private VideoView videoView;
    private VideoController controller;

    private MyHandler handler;

    @OnClick({R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /**
     * Taken from the intent's "list" extra. It is null when that extra is missing, and then no
     * adapter is set.
     */
    protected List<VideoItem> videoItems;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qiangyinvideo;
    }

    /**
     * videoView is created in initViews, and onDestroy, onPause and onResume all dereference it,
     * so they assume initViews has already run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void initViews() {
        // The result is set to OK on entry, so the caller gets RESULT_OK however the screen is
        // closed.
        this.setResult(RESULT_OK);
        makeStatusBarTransparent();
        handler = new MyHandler(this);
        videoView = new VideoView(context);
        // For action 3 the share dialog opens and a MessageManager callback is registered. For
        // action 4 the video detail is fetched. Any other code is posted straight to addLike.
        controller = new VideoController(context, new VideoController.OnVideoController() {
            @Override
            public void onAction(String videoId, String actionType) {
                if (actionType.equals("3")) {
                    //获取 分享时 需要的参数
                    VideoItem threeNewsitem = videoItems.get(findPositionById(videoId));
                    // The share link is the base string resource followed by
                    // app/Information/video/ and the id, so id 42 ends in
                    // app/Information/video/42.
                    final String shareURL = getString(R.string.sj_mhy) + "app/Information/video/" + videoId;


                    // The dialog opens only once Glide delivers the cover as a Bitmap, because the
                    // UMImage is built from it. If the load fails, no dialog appears.
                    Glide.with(context)
                            .load(threeNewsitem.getCover_url())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showShareDialog(threeNewsitem.getTitle(), "强音.示例企管助手",
                                            shareURL, new UMImage(context, resource));
                                }
                            });
                }

                //动作 ：3：分享, 4：点击

                UserInfoExBean userInfo = Session.getUserInfoEx();
                // Anonymous users send an empty id. A logged-in user must have at least one entry
                // in data, because index 0 is read.
                String userId = userInfo != null ? userInfo.data.get(0).id : "";

                if (actionType.equals("4")) {
                    //点击次数
                    Session.api.getVideoDetail(
                            SJExApi.getHeaders(context),
                            videoId, //视频 的 ID
                            "2",   //2：视频
                            userId).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.i("AAAAA", "onResponse(getVideoDetail): 点击量" + response.body());
                            if (response.body() != null) {
                                // The local item is only ever marked liked here, never unliked,
                                // and only when is_like is "1".
                                VideoDetail videoDetail = SJExApi.getJsonParser().fromJson(response.body(), VideoDetail.class);
                                if (videoDetail != null && videoDetail.getIs_like().equals("1")) {
                                    // This updates the item looked up by videoId, and refreshes the
                                    // counts only if the controller still shows that item.
                                    VideoItem likedItem = videoItems.get(findPositionById(videoId));
                                    if (videoId.equals(String.valueOf(likedItem.getId()))) {
                                        likedItem.setIs_like(1);
                                        if (controller.videoItem == likedItem) {
                                            controller.refreshCounts();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable throwable) {
                            Log.i("AAAAA", "onResponse(getVideoDetail...Throwable): " + throwable.getMessage());
                        }
                    });
                } else if (!actionType.equals("3")) { //其他的 (分享 不用)
                    Session.api.addLike(
                            SJExApi.getHeaders(context),
                            videoId, //视频 的 ID
                            actionType,   //动作
                            "2",   //2：视频
                            userId
                    ).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Log.i("AAAAA", "onResponse(getVideoDetail): 爱心" + response.body());

                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable throwable) {
                            Log.i("AAAAA", "onResponse(addLike...Throwable): " + throwable.getMessage());
                        }
                    });
                } else {
                    // For a share, the count update and the addLike call wait until MessageManager
                    // calls onNext. onError is empty, so nothing is counted on that path.
                    MessageManager.getInstance().setCallback(new MessageManager.OnCallback() {

                        @Override
                        public void onNext(String s) {
                            controller.addPushCount();//更新 分享次数
                            Session.api.addLike(
                                    SJExApi.getHeaders(context),
                                    videoId, //视频 的 ID
                                    actionType,   //动作 ：3：分享
                                    "2",   //2：视频
                                    userId
                            ).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    Log.i("AAAAA", "onResponse(getVideoDetail): 爱心");

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable throwable) {
                                    Log.i("AAAAA", "onResponse(addLike...Throwable): " + throwable.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        });
        // Looping repeats the current page's video until another page is selected.
        videoView.setLooping(true);
        videoView.setVideoController(controller);

        layoutManager = new VideoLayoutManager(this);
        layoutManager.setOnViewPagerListener(new VideoLayoutManager.OnViewPagerListener() {
            @Override
            public void onPageRelease() {
                // On release, the index already stored in position is played again.
                playVideoAt(position);
            }

            @Override
            public void onPageSelected(int postion, boolean isNext) {

                // Ignoring a re-selection of the playing page keeps its video from restarting.
                // position is updated only after playVideoAt, so this check compares against the
                // page that was playing.
                if (QiangyinVideoActivity.this.position == postion)
                    return;

                playVideoAt(postion);
                QiangyinVideoActivity.this.position = postion;
            }

            @Override
            public void onPageAttached(boolean isSelected, int position) {
                // Only the page that matches the stored position calls videoView.release().
                if (QiangyinVideoActivity.this.position == position) {
                    videoView.release();
                }
            }
        });

        videoItems = getIntent().getParcelableArrayListExtra("list");
        position = getIntent().getIntExtra("position", 0);

        // Without a list no adapter is set, and playVideoAt is never reached from here.
        if (videoItems == null) return;
        setupRecyclerView(videoItems);


    }

    /**
     * Moves the shared player to index position. It loads that item's cover into the controller
     * background and detaches the VideoView from its previous FrameLayout. It then points the
     * controller at the item and adds the player to fl_container in mRvVideo's first attached
     * child. Finally it sets the URL and starts playback. position must be a valid index into
     * videoItems.
     */
    private void playVideoAt(int position) {
        FrameLayout frameLayout = (FrameLayout) mRvVideo.getChildAt(0).findViewById(R.id.fl_container);
        ViewParent parent = videoView.getParent();

        Glide.with(context)
                .load(videoItems.get(position).getCover_url())
                .placeholder(R.color.black)
                .fitCenter().into(controller.getBg());

        // A View can have only one parent, so the addView below would throw IllegalStateException
        // if the player were still attached to the old page.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(videoView);
        }
        controller.setVideoItem(videoItems.get(position));
        frameLayout.addView(videoView);
        // Tapping the controller pauses or starts playback, depending on videoView.isPlaying().
        controller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });

        // The new URL is set before start so that playback uses this page's video. The state
        // listener registered below ignores both callbacks.
        videoView.setUrl(videoItems.get(position).getVideo_url());
        videoView.setScreenScale(0);
        videoView.p();
        videoView.setOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {

            }
        });
        videoView.start();
    }

    /**
     * The adapter is attached first. The starting page is requested on the layout manager before
     * the layout manager is attached to mRvVideo.
     */
    private void setupRecyclerView(List<VideoItem> list) {
        QiangYinAdapter adapter = new QiangYinAdapter(R.layout.item_qiangyin, list);
        mRvVideo.setAdapter(adapter);
        layoutManager.scrollToPosition(position);
        mRvVideo.setLayoutManager(layoutManager);
    }

    /**
     * Scans the list linearly, comparing id with each item's id as a string. It returns the first
     * match, or 0 when nothing matches. For ids 11, 25 and 40, "25" gives 1 and "99" gives 0.
     */
    private int findPositionById(String id) {
        int position = 0;
        for (int i = 0; i < videoItems.size(); i++) {
            if (id.equals(String.valueOf(videoItems.get(i).getId()))) {
                position = i;
                break;
            }
        }
        return position;
    }

    private class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the activity reachable.
         */
        WeakReference<Activity> activityRef;

        MyHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /*
     * 用于Android 5.0 以上设置状态栏透明
     */
    private void makeStatusBarTransparent() {
        // Below Lollipop nothing changes, since setStatusBarColor and this insets listener need
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Default handling runs first. Then only the top inset is replaced with 0, so
                    // content extends under the status bar while the sides and bottom keep their
                    // padding. Insets of left 0, top 72, right 0, bottom 96 become 0, 0, 0, 96.
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Requesting insets makes the listener apply now rather than waiting for the next
            // inset dispatch.
            ViewCompat.requestApplyInsets(decorView);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }
}
