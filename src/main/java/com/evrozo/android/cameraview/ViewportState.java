/*
 * Holds a rectangle and a CameraSize as plain mutable fields with no checks; either is null until
 * set.
 */
package com.evrozo.android.cameraview;

import android.graphics.Rect;

public class ViewportState {
    private Rect area;
    private CameraSize size;

    public Rect getArea() {
        return area;
    }

    public CameraSize getSize() {
        return size;
    }

    public void setArea(Rect area) {
        this.area = area;
    }

    public void setSize(CameraSize size) {
        this.size = size;
    }
}
