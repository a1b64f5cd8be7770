package com.evrozo.android.cameraview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 相机视图：the camera preview with the FinderView laid over it. The camera itself is the
 * CameraViewImpl; its failures to start or to turn go to the error and turn-fail listeners.
 */
public class CameraView extends FrameLayout {
    private final CameraCallbacks callbacks = new CameraCallbacks();
    private final CameraViewImpl cameraViewImpl;
    private final FinderView finderView;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The preview adds its own view to this layout; the finder is drawn on top of it.
        CameraPreview preview = Build.VERSION.SDK_INT < 14
                ? new SurfaceViewPreview(context, this) : new TextureViewPreview(context, this);
        cameraViewImpl = new CameraViewImpl(callbacks, preview);
        finderView = new FinderView(context);
        addView(finderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        try {
            cameraViewImpl.start();
        } catch (Exception e) {
            callbacks.onCameraError(e);
        }
    }

    public void stop() {
        cameraViewImpl.stop();
    }

    public void takePicture() {
        cameraViewImpl.takePicture();
    }

    public void turnCamera() {
        try {
            cameraViewImpl.turnCamera();
        } catch (Exception e) {
            callbacks.onTurnCameraFail(e);
        }
    }

    /**
     * 0 turns the flash off, 2 keeps it on as a torch.
     */
    public void setFlash(int flash) {
        cameraViewImpl.setFlash(flash);
    }

    public FinderView getFinderView() {
        return finderView;
    }

    public CameraViewImpl getCameraViewImpl() {
        return cameraViewImpl;
    }

    /**
     * The part of the upright preview frame (or picture, when picture is true) that this view
     * shows, measured from the image's top-left corner, and the finder's frame in that image's
     * pixels. Portrait when the view is taller than wide, as in FinderView.
     */
    public ViewportState getViewportState(boolean picture) {
        CameraSize source = picture ? cameraViewImpl.getPictureSize() : cameraViewImpl.getPreviewSize();
        int longSide = Math.max(source.getWidth(), source.getHeight());
        int shortSide = Math.min(source.getWidth(), source.getHeight());
        boolean portrait = getHeight() > getWidth();
        int imageWidth = portrait ? shortSide : longSide;
        int imageHeight = portrait ? longSide : shortSide;
        // Image pixels per view pixel, chosen so that the whole view fits inside the image.
        float scale = Math.min((float) imageWidth / getWidth(), (float) imageHeight / getHeight());
        // The finder computes its frame when it is first drawn.
        Rect frame = finderView.getmFramingRect() == null ? new Rect() : finderView.getmFramingRect();

        ViewportState state = new ViewportState();
        state.setSize(new CameraSize((int) (getWidth() * scale), (int) (getHeight() * scale)));
        state.setArea(new Rect((int) (frame.left * scale), (int) (frame.top * scale),
                (int) (frame.right * scale), (int) (frame.bottom * scale)));
        return state;
    }

    public void setOnFocusLockedListener(CameraCallbacks.OnFocusLockedListener listener) {
        callbacks.focusLockedListener = listener;
    }

    public void setOnTurnCameraFailListener(CameraCallbacks.OnTurnCameraFailListener listener) {
        callbacks.turnCameraFailListener = listener;
    }

    public void setOnCameraErrorListener(CameraCallbacks.OnCameraErrorListener listener) {
        callbacks.cameraErrorListener = listener;
    }

    public void setOnPictureTakenListener(CameraCallbacks.OnPictureTakenListener listener) {
        callbacks.pictureTakenListener = listener;
    }

    public void setOnFrameBytesListener(CameraCallbacks.OnFrameBytesListener listener) {
        callbacks.frameBytesListener = listener;
    }
}
