// Stand-in for the dkplayer controller base (video player engine, not served): a FrameLayout that
// the VideoView stand-in lays over the video.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseVideoController extends FrameLayout {

    public BaseVideoController(Context context) {
        super(context);
    }
}
