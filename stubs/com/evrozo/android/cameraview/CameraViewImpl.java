// Stand-in for the camera device: the part of CameraView that would open android.hardware.Camera,
// show its preview on the CameraPreview and hand back preview frames and pictures. There is no
// camera here: it opens one back camera whose sensor is turned 90 degrees, with a 1920x1080
// preview and picture; it shows nothing, delivers no preview frames, has no flash and no other
// camera to turn to, and a picture it takes is a black image of the picture size.
package com.evrozo.android.cameraview;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;

public class CameraViewImpl {
    private static final int SENSOR_ORIENTATION = 90;

    private final CameraCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraSize previewSize = new CameraSize(1920, 1080);
    private final CameraSize pictureSize = new CameraSize(1920, 1080);
    private boolean opened;

    CameraViewImpl(CameraCallbacks callbacks, CameraPreview preview) {
        this.callbacks = callbacks;
        preview.setCallback(new CameraPreview.Callback() {
            @Override
            public void onReady() {
                // A camera would start its preview on the surface here; this one shows nothing.
            }
        });
    }

    void start() {
        opened = true;
    }

    void stop() {
        opened = false;
    }

    void turnCamera() {
        throw new IllegalStateException("no other camera");
    }

    void setFlash(int flash) {
        // no flash light
    }

    /**
     * Like a camera, answers later on the main thread: focus locks, then the picture comes.
     */
    void takePicture() {
        if (!opened) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onFocusLocked();
                callbacks.onPictureTaken(Bitmap.createBitmap(pictureSize.getWidth(), pictureSize.getHeight(),
                        Bitmap.Config.RGB_565), ImageFormat.JPEG);
            }
        });
    }

    /**
     * Degrees the camera image is turned against the device's natural (portrait) orientation.
     */
    public int getCameraRotation() {
        return SENSOR_ORIENTATION;
    }

    CameraSize getPreviewSize() {
        return previewSize;
    }

    CameraSize getPictureSize() {
        return pictureSize;
    }
}
