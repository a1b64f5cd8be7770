// Stand-in for an Umeng share image (vendor share service, not served): the ShareAction stand-in
// shares nothing, so it keeps only the compression fields the callers set.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String urlOrPath) {
    }

    public void setThumb(UMImage thumb) {
    }
}
