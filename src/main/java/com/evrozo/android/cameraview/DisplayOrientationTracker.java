/*
 * Reports the display rotation in degrees to a subclass through onRotationChanged. An
 * OrientationEventListener wakes on device movement, rereads the display's rotation and passes it
 * on only when that index changed. start binds the display, enables listening and pushes the
 * current rotation at once; stop disables listening and clears the display so late events are
 * ignored.
 */
package com.evrozo.android.cameraview;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;

abstract class DisplayOrientationTracker {
    /**
     * Maps display rotation index 0 to 3 onto degrees, so index 1 becomes 90.
     */
    static final SparseIntArray ROTATION_DEGREES = new SparseIntArray();

    static {
        ROTATION_DEGREES.put(0, 0);
        ROTATION_DEGREES.put(1, 90);
        ROTATION_DEGREES.put(2, 180);
        ROTATION_DEGREES.put(3, 270);
    }

    private final OrientationEventListener listener;
    Display display;
    private int rotation = 0;

    public DisplayOrientationTracker(Context context) {
        listener = new OrientationEventListener(context) {

            // Starts at -1, which matches no index, so the first usable event always reports; stop
            // does not reset it.
            private int lastRotation = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN ||
                        display == null) {
                    return;
                }
                final int newRotation = display.getRotation();
                if (lastRotation != newRotation) {
                    lastRotation = newRotation;
                    updateRotation(ROTATION_DEGREES.get(newRotation));
                }
            }
        };
    }

    public abstract void onRotationChanged(int rotation);

    public void start(Display display) {
        this.display = display;
        listener.enable();
        // makes sure that rotation variable is initialized
        updateRotation(ROTATION_DEGREES.get(display.getRotation()));
    }

    public int getRotation() {
        return rotation;
    }

    void updateRotation(int rotation) {
        this.rotation = rotation;
        onRotationChanged(rotation);
    }

    public void stop() {
        listener.disable();
        display = null;
    }
}
