/*
 * Preview backed by a SurfaceView inflated into the given parent. Its holder callback records the
 * size on every surface change and reports readiness unless a layout pass is running, and resets
 * the size to 0x0 on destruction, so isReady holds only from a change with a nonzero size until
 * the next destruction.
 */
package com.evrozo.android.cameraview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

class SurfaceViewPreview extends CameraPreview {

    final SurfaceView surfaceView;

    SurfaceViewPreview(Context context, ViewGroup parent) {
        final View view = View.inflate(context, R.layout.surface_view, parent);
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                setSize(width, height);
                // Readiness is signalled here and not in surfaceCreated because only this callback
                // carries the surface size.
                if (!ViewCompat.isInLayout(surfaceView)) {
                    notifyReady();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                setSize(0, 0);
            }
        });
    }

    @Override
    Class getSurfaceClass() {
        return SurfaceHolder.class;
    }

    @Override
    boolean isReady() {
        // A 0 in either dimension, as left by surfaceDestroyed, counts as not ready.
        return getWidth() != 0 && getHeight() != 0;
    }

    @NonNull
    @Override
    View getView() {
        return surfaceView;
    }

    @SuppressWarnings("IJ31")
    @NonNull
    @Override
    SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }
}
