// Stand-in for the bga-qrcode camera scanning view (camera device, not served): it opens no
// camera, shows no preview and scans nothing, so the delegate is never called. The short method
// names are the ones the callers use.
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
    public void h() {
    }

    /** Turns the flashlight off. */
    public void c() {
    }

    /** Opens the camera. */
    public void k() {
    }

    /** Shows the scan rectangle and starts spotting. */
    public void m() {
    }

    /** Starts spotting. */
    public void l() {
    }

    /** Stops spotting. */
    public void o() {
    }

    /** Stops spotting and hides the scan rectangle. */
    public void n() {
    }

    /** Closes the camera. */
    public void p() {
    }

    /** Releases the view. */
    public void g() {
    }
}
