// Stand-in for the dkplayer video view (video player engine with native decoders, not served): it
// decodes and draws no video, and shows only its controller. It keeps the url and the playing or
// paused state, and never calls the state listener. p() is the short name the caller uses after setUrl.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

public class VideoView extends FrameLayout {

    private String url;
    private boolean playing;
    private boolean paused;
    private BaseVideoController controller;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        if (controller != null) addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScreenScale(int screenScale) {
    }

    public void setLooping(boolean looping) {
    }

    public void setOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
    }

    public void p() {
    }

    public void start() {
        if (url == null) return;
        playing = true;
        paused = false;
    }

    public void pause() {
        if (playing) paused = true;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void resume() {
        if (paused) start();
    }

    public void release() {
        playing = false;
        paused = false;
    }
}
