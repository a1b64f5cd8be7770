/*
 * Preview backed by a TextureView inflated into the given parent. When the SurfaceTexture appears
 * or resizes, the size is stored, the view transform is rebuilt for the current displayRotation
 * and readiness is reported; on destruction the size drops to 0x0. setDisplayOrientation stores a
 * new rotation and rebuilds the transform at once, so both rotation and surface events leave the
 * transform matching the latest size and rotation.
 */
package com.evrozo.android.cameraview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(14)
class TextureViewPreview extends CameraPreview {
    private final TextureView textureView;
    private int displayRotation;

    TextureViewPreview(Context context, ViewGroup parent) {
        final View view = View.inflate(context, R.layout.texture_view, parent);
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                setSize(width, height);
                // The transform depends on the size just stored, so it is rebuilt only after
                // setSize.
                updateTransform();
                notifyReady();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                setSize(width, height);
                updateTransform();
                notifyReady();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                setSize(0, 0);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }

        });
    }

    @NonNull
    @Override
    View getView() {
        return textureView;
    }

    @Override
    Class getSurfaceClass() {
        return SurfaceTexture.class;
    }

    @Override
    boolean isReady() {
        // Readiness follows whether a SurfaceTexture exists, not the stored size.
        return textureView.getSurfaceTexture() != null;
    }

    @SuppressWarnings("SuspiciousGetterSetter")
    @Override
    Object getOutput() {
        return getSurfaceTexture();
    }

    @SuppressWarnings("IJ31")
    SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    void setDisplayOrientation(int displayOrientation) {
        displayRotation = displayOrientation;
        updateTransform();
    }

    void updateTransform() {
        final Matrix matrix = new Matrix();
        // Of 0, 90, 180 and 270 only 90 and 270 pass this test; a negative value such as -90
        // leaves -90 and falls through to the identity matrix.
        if (displayRotation % 180 == 90) {
            // The corners are remapped inside the same width by height box, so the image is
            // rotated and stretched to fill it: with 1080x1920 and rotation 90, (0,0) goes to
            // (0,1920) and (1080,0) to (0,0).
            final int width = getWidth();
            final int height = getHeight();
            // Rotate the camera preview when the screen is landscape.
            matrix.setPolyToPoly(
                    new float[]{
                            0.f, 0.f, // top left
                            width, 0.f, // top right
                            0.f, height, // bottom left
                            width, height, // bottom right
                    }, 0,
                    displayRotation == 90 ?
                            // Clockwise
                            new float[]{
                                    0.f, height, // top left
                                    0.f, 0.f, // top right
                                    width, height, // bottom left
                                    width, 0.f, // bottom right
                            } : // Counter-clockwise
                            new float[]{
                                    width, 0.f, // top left
                                    width, height, // top right
                                    0.f, 0.f, // bottom left
                                    0.f, height, // bottom right
                            }, 0,
                    4);
        } else if (displayRotation == 180) {
            // Turns the image about its centre; getWidth() / 2 is integer division, so a width of
            // 1081 gives 540.
            matrix.postRotate(180.f, getWidth() / 2, getHeight() / 2);
        }
        // For any other rotation the matrix stays identity, which clears an earlier transform.
        textureView.setTransform(matrix);
    }

}
