/*
 * Shows one category's videos in a three-column grid with paged loading, the category coming from
 * the "catId" argument. loadData, which the base class runs once per created view, shows a loading
 * GIF, requests page 1 and registers the refresh and load-more listeners, all of which go through
 * requestVideos. requestVideos sets pageNum and pageSize, sends the request and hands each parsed
 * list to showVideos, which builds the grid when needed, advances pageNum and replaces or extends
 * videoList. Tapping an item opens the video activity with the whole videoList and the tapped
 * position.
 */
package com.sj33333.chancheng.smartcitycommunity.qiangyin.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.UserInfoExBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.activity.QiangyinVideoActivity;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.adapter.QiangyinListAdapter;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragemnt extends BaseFragment {
    /**
     * These three fields are filled by the generated view injector when BaseFragment.onCreateView
     * inflates the layout.
     */
    @InjectView(R.id.iv_loading)
    ImageView mIvLoading;
    @InjectView(R.id.rv_qiangyin)
    RecyclerView mRvVideo;
    @InjectView(R.id.srl_video)
    SmartRefreshLayout mSrlVideo;

    private QiangyinListAdapter adapter;
    private int catId;

    /**
     * Next page to ask for: set to 1 by a plain request and raised by showVideos after each parsed
     * response.
     */
    private int pageNum = 1;
    /**
     * Page size sent with the request: 21, except that an edit asks for as many items as videoList
     * holds.
     */
    private int pageSize = 21;
    /**
     * Items currently submitted to the adapter, null until the first list arrives; the item-click
     * handler passes it whole to the video activity.
     */
    private ArrayList<VideoItem> videoList;

    public VideoListFragemnt() {
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Pull-to-refresh starts disabled and auto load-more is off, so later pages load only when the
     * user pulls up at the bottom.
     */
    protected void loadData() {
        Glide.with(this.getContext()).load(R.mipmap.loading_g).asGif().into(this.mIvLoading);
        this.catId = getArguments().getInt("catId");
        this.mIvLoading.setVisibility(View.VISIBLE);
        this.mRvVideo.setVisibility(View.GONE);
        this.mSrlVideo.setEnableRefresh(false);
        this.mSrlVideo.setEnableAutoLoadMore(false);
        this.requestVideos(false, false);

        this.mSrlVideo.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                VideoListFragemnt.this.requestVideos(true, false);
            }
        });
        this.mSrlVideo.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                VideoListFragemnt.this.requestVideos(false, false);
            }
        });
    }

    /**
     * Three call patterns: (false, false) reloads from page 1 and replaces the list; (true, false)
     * fetches pageNum and appends; (false, true) re-fetches page "1" sized to the shown list so
     * the items on screen are replaced. Example: after page 1 and one load-more pageNum is 3 and
     * 42 items are shown; an edit asks for page 1 with size 42, showVideos raises pageNum to 4 and
     * the edit branch lowers it back to 3, so the next load-more still fetches page 3 at size 21.
     */
    public synchronized void requestVideos(boolean isLoadMore, boolean isEdit) {
        if (!isLoadMore && !isEdit) {
            this.pageNum = 1;
        }

        if (isEdit) {
            this.pageSize = this.videoList != null ? this.videoList.size() : 21;
        } else {
            this.pageSize = 21;
        }
        // An edit of a shown list keeps pageNum; filling an empty one advances it.
        final boolean hadList = this.videoList != null;

        // The category id is read again on every call, not only in loadData.
        this.catId = getArguments().getInt("catId");
        UserInfoExBean userInfoExBean = Session.getUserInfo();
        // Sent as an empty string when no user is stored in the session; otherwise the id of the
        // first entry in data is sent.
        String userInfoId = "";
        if (userInfoExBean != null) {
            userInfoId = userInfoExBean.data.get(0).id;
        }

        Session.mhyApi.getVideoList(SJExApi.buildRequestHeaders(this.getContext()),
                String.valueOf(this.catId),
                !isEdit ? String.valueOf(this.pageNum) : "1",
                String.valueOf(this.pageSize),
                "2",
                userInfoId).enqueue(new Callback<String>() {
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body only ends the pending refresh or load-more.
                if (response.body() != null) {
                    Log.i("AAAAA", "onResponse(getVideoItem): " + response.body());
                    // The body is parsed as a JSON array of VideoItem; a null result shows a toast
                    // and leaves videoList unchanged.
                    ArrayList<VideoItem> lst = SJExApi.getGson().fromJson(response.body(), new TypeToken<ArrayList<VideoItem>>() {
                    }.getType());
                    if (lst != null) {
                        for (int i = 0; i < lst.size(); ++i) {
                            Log.i("AAAAA", "onResponse: (getVideoItem)" + lst.get(i).toString());
                        }

                        VideoListFragemnt.this.showVideos(lst, isLoadMore);
                        // Runs after showVideos, so it cancels that method's increment.
                        if (isEdit && hadList) {
                            --VideoListFragemnt.this.pageNum;
                        }
                    } else {
                        SJExApi.showShortToast(VideoListFragemnt.this.getContext(), "访问出错");
                    }

                } else if (isLoadMore) {
                    VideoListFragemnt.this.mSrlVideo.finishLoadMore();
                } else {
                    VideoListFragemnt.this.mSrlVideo.finishRefresh();
                    VideoListFragemnt.this.mIvLoading.setVisibility(View.INVISIBLE);
                    VideoListFragemnt.this.mRvVideo.setVisibility(View.VISIBLE);
                }
            }

            // A load-more failure whose message contains "204" is taken as the end of the data: a
            // toast is shown and further load-more is switched off. Any other failure only closes
            // the pending action and, for a first load or refresh, swaps the loading view for the
            // grid.
            public void onFailure(Call<String> call, Throwable t) {
                if (isLoadMore) {
                    VideoListFragemnt.this.mSrlVideo.finishLoadMore();
                    if (t.getMessage() != null && t.getMessage().contains("204")) {
                        SJExApi.showShortToast(VideoListFragemnt.this.getContext(), "没有更多了");
                        VideoListFragemnt.this.mSrlVideo.setNoMoreData(true);
                    }
                } else {
                    VideoListFragemnt.this.mSrlVideo.finishRefresh();
                    VideoListFragemnt.this.mIvLoading.setVisibility(View.INVISIBLE);
                    VideoListFragemnt.this.mRvVideo.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * The first response, and the first after the view is recreated, creates the 3-column grid and its adapter. Later responses reuse them.
     */
    private void showVideos(ArrayList<VideoItem> list, boolean isLoadMore) {
        if (null == adapter || mRvVideo.getAdapter() == null) {
            mRvVideo.setLayoutManager(new GridLayoutManager(getContext(), 3));
            adapter = new QiangyinListAdapter(getContext(), new QiangyinListAdapter.OnItemClick() {
                @Override
                public void onItemClick(int position) {
                    // videoList is read when the item is tapped, so the activity gets the list as
                    // it is then; the result for request code 1234 goes to the host activity,
                    // since the activity and not the fragment starts it.
                    Intent intent = new Intent(getContext(), QiangyinVideoActivity.class);
                    intent.putParcelableArrayListExtra("list", videoList);
                    intent.putExtra("position", position);
                    getActivity().startActivityForResult(intent, 1234);
                }
            });
            mRvVideo.setAdapter(adapter);
        }

        // pageNum advances after every shown response; the caller undoes it for an edit of a shown list. After a refresh reset it to 1, this makes
        // it 2, so the next load-more asks for page 2.
        ++this.pageNum;
        if (!isLoadMore) {
            this.mSrlVideo.finishRefresh();
            this.mIvLoading.setVisibility(View.INVISIBLE);
            this.mRvVideo.setVisibility(View.VISIBLE);
            this.mRvVideo.setHasFixedSize(true);
            adapter.submitList(list);
            videoList = list;
        } else {
            this.mSrlVideo.finishLoadMore();
            // An empty page turns off further load-more; appending the empty list below then
            // changes nothing.
            if (list.size() == 0) {
                this.mSrlVideo.setNoMoreData(true);
            }

            // Starts empty when no earlier load succeeded. The result is a fresh list rather than the
            // one already submitted.
            ArrayList<VideoItem> current = videoList != null ? new ArrayList<>(videoList) : new ArrayList<VideoItem>();
            current.addAll(list);
            adapter.submitList(current);
            videoList = current;
        }
    }


        /**
         * Replaces, in place, each item of videoList whose id matches an item of arrayList;
         * unmatched items are ignored, and nothing happens when arrayList is longer than
         * videoList. Example: ids [5, 7, 9] updated with [7] replace index 1 only. videoList must
         * be non-null here, as its size is read first.
         */
        private void updateVideoItems(@NonNull ArrayList<VideoItem> arrayList) {
        if (this.videoList.size() >= arrayList.size()) {
            for(int i = 0; i < arrayList.size(); ++i) {
                int index = this.indexOfVideo(arrayList.get(i).getId());
                if (this.indexOfVideo(arrayList.get(i).getId()) != -1) {
                    this.videoList.set(index, arrayList.get(i));
                }
            }
        }

    }
        /**
         * Linear search returning the first index with that id, or -1 when videoList is null or
         * has no match.
         */
        private int indexOfVideo(int videoId) {
        if (this.videoList == null) {
            return -1;
        } else {
            for(int i = 0; i < this.videoList.size(); ++i) {
                if (videoId == this.videoList.get(i).getId()) {
                    return i;
                }
            }

            return -1;
        }

    }
        /**
         * Inflated by BaseFragment.onCreateView; the layout must contain the three injected ids.
         */
        protected int getLayoutId() {
        return R.layout.item_vp_qiangyin;
    }
}
