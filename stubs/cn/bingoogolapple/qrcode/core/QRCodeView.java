// Stand-in for the bga-qrcode camera scanning view (camera device, not served): it opens no
// camera, shows no preview and scans nothing, so the delegate is never called.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
    }

    /** Turns the flashlight on. */
    public void openFlashlight() {
    }

    /** Turns the flashlight off. */
    public void closeFlashlight() {
    }

    /** Opens the camera. */
    public void startCamera() {
    }

    /** Shows the scan rectangle and starts spotting. */
    public void startSpotAndShowRect() {
    }

    /** Starts spotting. */
    public void startSpot() {
    }

    /** Stops spotting. */
    public void stopSpot() {
    }

    /** Stops spotting and hides the scan rectangle. */
    public void stopSpotAndHiddenRect() {
    }

    /** Closes the camera. */
    public void stopCamera() {
    }

    /** Releases the view. */
    public void onDestroy() {
    }
}
