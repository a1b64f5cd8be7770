/*
 * Base for preview surfaces: a subclass stores the surface size with setSize and calls notifyReady
 * once the surface can be used, which reaches the one Callback given to setCallback, so that must
 * run first. getSurfaceHolder and getOutput return null unless a subclass overrides them.
 */
package com.evrozo.android.cameraview;

import android.view.SurfaceHolder;
import android.view.View;

abstract class CameraPreview {

    private int width;

    private int height;

    private Callback callback;

    interface Callback {
        void onReady();
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void notifyReady() {
        callback.onReady();
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    abstract Class getSurfaceClass();

    abstract boolean isReady();

    abstract View getView();

    SurfaceHolder getSurfaceHolder() {
        return null;
    }

    Object getOutput() {
        return null;
    }
}
