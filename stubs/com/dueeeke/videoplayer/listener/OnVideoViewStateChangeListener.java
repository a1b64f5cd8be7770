// Stand-in for the dkplayer state listener (video player engine, not served), with the method
// names the app overrides: a(playerState) and b(playState).
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {

    void a(int playerState);

    void b(int playState);
}
