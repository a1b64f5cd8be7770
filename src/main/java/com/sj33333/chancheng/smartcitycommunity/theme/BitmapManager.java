/*
 * Loads images by URL through Glide and keeps them in static fields: cacheBitmap stores each
 * result in a map keyed by URL, read back with getCachedBitmap, while loadBitmap overwrites the
 * single public bitmap field. Results arrive later in Glide's callback, so a read straight after a
 * call can still find nothing.
 */
package com.sj33333.chancheng.smartcitycommunity.theme;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

public class BitmapManager {
    private static Map<String, Bitmap> bitmapCache = new HashMap<>();
    public static Bitmap bitmap;


    public static synchronized void cacheBitmap(Context context, String url) {

        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                bitmapCache.put(url, bitmap);
            }
        });
    }

    /**
     * Returns null for a URL whose load has not finished or was never started.
     */
    public static Bitmap getCachedBitmap(String url) {
        return bitmapCache.get(url);
    }

    public static synchronized void loadBitmap(String url, Context context) {

        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap re, GlideAnimation<? super Bitmap> glideAnimation) {
              bitmap = re;
            }
        });
    }

}
