package com.evrozo.android.cameraview;

import android.graphics.Bitmap;

/**
 * The camera's listeners, set through CameraView, and the calls the camera makes to them. A call
 * whose listener is not set is dropped. The stand-in camera sends no preview frames, so the frame
 * listener is only held.
 */
public class CameraCallbacks {

    public interface OnFocusLockedListener {
        void onFocusLocked();
    }

    public interface OnTurnCameraFailListener {
        void onTurnCameraFail(Exception e);
    }

    public interface OnCameraErrorListener {
        void onCameraError(Exception e);
    }

    public interface OnPictureTakenListener {
        void onPictureTaken(Bitmap bitmap, int type);
    }

    public interface OnFrameBytesListener {
        void onFrameBytes(byte[] bytes, int width, int height, int type);
    }

    OnFocusLockedListener focusLockedListener;
    OnTurnCameraFailListener turnCameraFailListener;
    OnCameraErrorListener cameraErrorListener;
    OnPictureTakenListener pictureTakenListener;
    OnFrameBytesListener frameBytesListener;

    void onFocusLocked() {
        if (focusLockedListener != null) {
            focusLockedListener.onFocusLocked();
        }
    }

    void onTurnCameraFail(Exception e) {
        if (turnCameraFailListener != null) {
            turnCameraFailListener.onTurnCameraFail(e);
        }
    }

    void onCameraError(Exception e) {
        if (cameraErrorListener != null) {
            cameraErrorListener.onCameraError(e);
        }
    }

    /**
     * type is the image format: ImageFormat.JPEG for a picture.
     */
    void onPictureTaken(Bitmap bitmap, int type) {
        if (pictureTakenListener != null) {
            pictureTakenListener.onPictureTaken(bitmap, type);
        }
    }
}
