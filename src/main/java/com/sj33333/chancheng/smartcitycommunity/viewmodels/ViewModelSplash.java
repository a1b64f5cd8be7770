/*
 * Fetches the splash advert set for the area stored under the "current_id" preference and shows it
 * on the splash layout. The advert is a timed still image, a GIF that plays once, or a video
 * already saved on the device. Many outcomes end by posting a PostData carrying "splashVideo" =
 * "finish" on the default EventBus: an empty or unparsable response, status 0, incomplete data, a
 * missing local video, a load error, a skip tap, a timer, or the end of playback. This event is
 * how the class signals that the splash is over. Callers construct it, which inflates the layout,
 * and then call loadSplashData.
 */
package com.sj33333.chancheng.smartcitycommunity.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.Session;
import com.sj33333.chancheng.smartcitycommunity.bean.SplashVideoBean;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExApi;
import com.sj33333.chancheng.smartcitycommunity.extensible.SJExHrAndPr;
import com.sj33333.chancheng.smartcitycommunity.models.PostData;
import com.sj33333.chancheng.smartcitycommunity.utils.AppUtil;
import com.sj33333.chancheng.smartcitycommunity.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewModelSplash extends RootViewModel {

    private Context context;
    private ViewUtils viewUtils;

    public ViewModelSplash(final Context context) {

        this.context = context;
        viewUtils = new ViewUtils(this.context);
        // The layout is inflated here so that the findRootViewById calls in loadSplashData's
        // callback resolve against it. loadSplashData therefore has to run after construction.
        inflateLayout(this.context, R.layout.activity_splash);
    }

    /**
     * Sends the area id as "area_id" with the shared request headers. Retrofit's enqueue handles
     * the reply asynchronously, so nothing is shown until a callback runs.
     */
    public void loadSplashData() {
        Call<String> data = Session.sjApiSecondary.getSplashVideo(SJExHrAndPr.getContextHeaders22(context), new PostData()
                .put("area_id", SJExApi.getPrefString(context, "current_id")).getParams());
        data.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // An empty body means there is no advert, so the finish event is posted at once.
                if (TextUtils.isEmpty(response.body())) {
                    PostData postData = new PostData();
                    postData.put("splashVideo", "finish");
                    EventBus.getDefault().post(postData);
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // "status" is read first as a quick gate. A value of 0 ends the splash,
                        // and a body that is not JSON or has no integer "status" throws, which
                        // also ends it.
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            PostData postData = new PostData();
                            postData.put("splashVideo", "finish");
                            EventBus.getDefault().post(postData);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PostData postData = new PostData();
                        postData.put("splashVideo", "finish");
                        EventBus.getDefault().post(postData);
                        return;
                    }
                    SplashVideoBean splashVideoBean;
                    try {
                        // The same body is parsed a second time into SplashVideoBean. A Gson
                        // failure is handled like any other bad response.
                        splashVideoBean = SJExApi.getGson().fromJson(response.body(), SplashVideoBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PostData postData = new PostData();
                        postData.put("splashVideo", "finish");
                        EventBus.getDefault().post(postData);

                        return;
                    }
                    // Showing anything needs data, a version, a URL and a status of exactly 1. Any
                    // other status, such as 2, falls to the final else and finishes.
                    if (null != splashVideoBean && null != splashVideoBean.getData() && splashVideoBean.getData().getVersion() != null && splashVideoBean.getData().getUrl() != null && splashVideoBean.getStatus() == 1) {
                        // isPhoto 1 selects the image path, and every other value is treated as a
                        // video.
                        if (splashVideoBean.getData().getIsPhoto() == 1) {
                            ImageView img_skip = (ImageView) findRootViewById(R.id.video_skip);
                            img_skip.setVisibility(View.VISIBLE);
                            img_skip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Pausing Glide's requests stops any image still loading
                                    // before the finish event is posted.
                                    Glide.with(context).pauseRequests();
                                    PostData postData = new PostData();
                                    postData.put("splashVideo", "finish");
                                    EventBus.getDefault().post(postData);
                                }
                            });

                            ImageView photo_splash = (ImageView) findRootViewById(R.id.photo_splash);
                            ImageView bg_splash = (ImageView) findRootViewById(R.id.bg_splash);
                            // INVISIBLE keeps the background's layout space, so the photo view
                            // takes its place without the layout shifting.
                            bg_splash.setVisibility(View.INVISIBLE);
                            photo_splash.setVisibility(View.VISIBLE);
                            // A string of whole seconds, captured as final so the anonymous
                            // listener below can read it.
                            final String duration = splashVideoBean.getData().getDuration();
                            // Any URL containing "gif" anywhere, not only as an extension, goes
                            // through the GIF-aware listener.
                            if (splashVideoBean.getData().getUrl().contains("gif")) {
                                Glide.with(context)
                                        .load(splashVideoBean.getData().getUrl())
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                // For an animated result the wait is the sum of
                                                // every frame's delay. For example, a 10-frame GIF
                                                // at 100 ms per frame finishes after 1000 ms. A
                                                // non-animated result falls back to the configured
                                                // seconds.
                                                long temp = 0L;
                                                if (resource instanceof GifDrawable) {
                                                    GifDrawable drawable = (GifDrawable) resource;
                                                    GifDecoder decoder = drawable.getDecoder();

                                                    // 累加每一帧的时长，得到动图总时长
                                                    for (int i = 0; i < drawable.getFrameCount(); i++) {
                                                        temp += (long) decoder.getDelay(i);
                                                    }
                                                } else {
                                                    // An empty duration gives 2000 ms, and "3" gives 3 *
                                                    // 1000 = 3000 ms.
                                                    temp = TextUtils.isEmpty(duration) ? 2000L : Long.parseLong(duration) * 1000L;
                                                }

                                                SJExApi.runDelayed(temp, (Activity) context, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        PostData postData = new PostData();
                                                        postData.put("splashVideo", "finish");
                                                        EventBus.getDefault().post(postData);
                                                    }
                                                });

                                                // Returning false lets Glide still put the drawable
                                                // into the target, so the image appears while the
                                                // timer runs.
                                                return false;
                                            }

                                            @Override
                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                PostData postData = new PostData();
                                                postData.put("splashVideo", "finish");
                                                EventBus.getDefault().post(postData);
                                                // Returning false keeps Glide's default error
                                                // handling, and the splash still finishes straight
                                                // away.
                                                return false;
                                            }
                                        })
                                        .into(new GlideDrawableImageViewTarget(photo_splash, 1));
                            } else {
                                // The image load is skipped when the activity is already
                                // destroyed. The timer below is started either way, so the finish
                                // event is still posted.
                                if (!AppUtil.isActivityDestroyed((Activity) context)) {
                                    Glide.with(context).load(splashVideoBean.getData().getUrl()).into(photo_splash);
                                }

                                // Uses the same seconds-to-milliseconds rule as the GIF fallback:
                                // empty gives 2000 ms, and "5" gives 5000 ms.
                                SJExApi.runDelayed(TextUtils.isEmpty(splashVideoBean.getData().getDuration()) ? 2000L : Long.parseLong(splashVideoBean.getData().getDuration()) * 1000L, (Activity) context, new Runnable() {
                                    @Override
                                    public void run() {
                                        PostData postData = new PostData();
                                        postData.put("splashVideo", "finish");
                                        EventBus.getDefault().post(postData);
                                    }
                                });
                            }
                        } else {
                            // The video is looked up on the device under a preference key built
                            // from the area id and the advert version. For example, area "12" with
                            // version "3" gives key "12_3", and the stored value is the file path.
                            String key = SJExApi.getPrefString(context, "current_id") + "_" + splashVideoBean.getData().getVersion();
                            String path = SJExApi.getPrefString(context, key);
                            // With no saved file for this version the splash finishes instead of
                            // streaming the advert URL.
                            if (TextUtils.isEmpty(path)) {
                                PostData postData = new PostData();
                                postData.put("splashVideo", "finish");
                                EventBus.getDefault().post(postData);
                                return;
                            }

                            final ImageView video_image = (ImageView) findRootViewById(R.id.bg_splash);
                            final VideoView videoView = (VideoView) findRootViewById(R.id.video_splash);
                            final ImageView img_skip = (ImageView) findRootViewById(R.id.video_skip);
                            video_image.setVisibility(View.INVISIBLE);
                            videoView.setVisibility(View.VISIBLE);
                            img_skip.setVisibility(View.VISIBLE);
                            img_skip.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stopping playback before posting keeps the video from
                                    // running on after the user skips.
                                    videoView.stopPlayback();
                                    PostData postData = new PostData();
                                    postData.put("splashVideo", "finish");
                                    EventBus.getDefault().post(postData);
                                }
                            });
                            videoView.setVideoPath(path);
                            videoView.start();
                            // If the user does not skip, the video reaching its natural end is
                            // what finishes the splash.
                            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    PostData postData = new PostData();
                                    postData.put("splashVideo", "finish");
                                    EventBus.getDefault().post(postData);
                                }
                            });
                        }
                    } else {
                        PostData postData = new PostData();
                        postData.put("splashVideo", "finish");
                        EventBus.getDefault().post(postData);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure also finishes the splash, so the app is not left
                // waiting on this request.
                PostData postData = new PostData();
                postData.put("splashVideo", "finish");
                EventBus.getDefault().post(postData);
            }
        });
    }
}
