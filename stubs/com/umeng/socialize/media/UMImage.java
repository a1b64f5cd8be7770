// Stand-in for an Umeng share image (vendor share service, not served): a bitmap or an image url
// or path, with its compression settings and thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap bitmap;
    private String urlOrPath;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String urlOrPath) {
        this.urlOrPath = urlOrPath;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
