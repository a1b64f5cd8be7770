/*
 * Bundles one capture's output: an InfoCollection, made empty with the object and filled in place
 * through getInfo, plus a full bitmap and a thumbnail that stay null until set.
 */
package com.evrozo.android.cameraview;

import android.graphics.Bitmap;

import com.evrozo.engine.InfoCollection;

public class CaptureResult {
    private InfoCollection info = new InfoCollection();
    private Bitmap bitmap;
    private Bitmap thumbnail;

    public InfoCollection getInfo() {
        return info;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
