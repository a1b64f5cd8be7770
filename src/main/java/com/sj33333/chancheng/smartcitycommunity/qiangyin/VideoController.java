package com.sj33333.chancheng.smartcitycommunity.qiangyin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.qiangyin.bean.VideoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Layer over the playing video: its cover, the play count, and the like and share buttons. Each
 * action goes to the listener with the video id and the action type: 1 like, 3 share, 4 click
 * (sent when a video is set).
 */
public class VideoController extends BaseVideoController {
    public VideoItem videoItem;
    private OnVideoController listener;
    private ImageView bg;
    private TextView likeText;
    private TextView shareText;
    private TextView hitText;
    /**
     * Likes and shares made on this screen, by video id. The items keep the counts the list
     * loaded, which the list loads again when this screen closes.
     */
    private Map<Integer, Integer> addedLikes = new HashMap<>();
    private Map<Integer, Integer> addedShares = new HashMap<>();

    public VideoController(Context context, OnVideoController listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.layout_video_controller, this, true);
        bg = (ImageView) findViewById(R.id.iv_video_controller_bg);
        likeText = (TextView) findViewById(R.id.tv_video_controller_like);
        shareText = (TextView) findViewById(R.id.tv_video_controller_share);
        hitText = (TextView) findViewById(R.id.tv_video_controller_hit);
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video is liked once; a second tap does nothing.
                if (videoItem == null || videoItem.getIs_like() == 1) return;
                videoItem.setIs_like(1);
                addedLikes.put(videoItem.getId(), added(addedLikes) + 1);
                refreshCounts();
                VideoController.this.listener.onAction(String.valueOf(videoItem.getId()), "1");
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoItem == null) return;
                VideoController.this.listener.onAction(String.valueOf(videoItem.getId()), "3");
            }
        });
    }

    public ImageView getBg() {
        return bg;
    }

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        refreshCounts();
        listener.onAction(String.valueOf(videoItem.getId()), "4");
    }

    public void refreshCounts() {
        if (videoItem == null) return;
        hitText.setText("播放 " + videoItem.getHit());
        likeText.setText("点赞 " + (videoItem.getLike_times() + added(addedLikes)));
        likeText.setTextColor(videoItem.getIs_like() == 1 ? Color.parseColor("#E53935") : Color.WHITE);
        int shares = added(addedShares);
        shareText.setText(shares > 0 ? "分享 " + shares : "分享");
    }

    /**
     * Counts one more share of the video shown now.
     */
    public void addPushCount() {
        if (videoItem == null) return;
        addedShares.put(videoItem.getId(), added(addedShares) + 1);
        refreshCounts();
    }

    private int added(Map<Integer, Integer> counts) {
        Integer count = counts.get(videoItem.getId());
        return count == null ? 0 : count;
    }

    public interface OnVideoController {
        void onAction(String videoId, String actionType);
    }
}
