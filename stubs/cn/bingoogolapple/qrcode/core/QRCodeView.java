// Stand-in for the bga-qrcode camera scanning view (camera device, not served): it shows no
// preview and scans no frames. It keeps the camera, flashlight and spot states the callers set.
// A test can hold a code in front of the "camera" with showToCamera(text): the next time spotting
// is on, the delegate gets it through onScanQRCodeSuccess. The short method names are the ones
// the callers use.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private static String textBeforeCamera;

    /** Test hook: the code the stand-in camera sees next, taken by the next scan. */
    public static void showToCamera(String text) {
        textBeforeCamera = text;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    protected Delegate delegate;
    protected boolean cameraOpen;
    protected boolean flashlightOn;
    protected boolean spotting;
    protected boolean rectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Turns the flashlight on. */
    public void h() {
        flashlightOn = cameraOpen;
    }

    /** Turns the flashlight off. */
    public void c() {
        flashlightOn = false;
    }

    /** Opens the camera. */
    public void k() {
        cameraOpen = true;
    }

    /** Opens the camera if needed, shows the scan rectangle and starts spotting. */
    public void m() {
        k();
        rectShown = true;
        l();
    }

    /** Starts spotting: a code held before the camera is reported once. */
    public void l() {
        if (!cameraOpen) return;
        spotting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!spotting || textBeforeCamera == null) return;
                String text = textBeforeCamera;
                textBeforeCamera = null;
                spotting = false;
                if (delegate != null) delegate.onScanQRCodeSuccess(text);
            }
        });
    }

    /** Stops spotting. */
    public void o() {
        spotting = false;
    }

    /** Stops spotting and hides the scan rectangle. */
    public void n() {
        o();
        rectShown = false;
    }

    /** Closes the camera, which also stops spotting and turns the flashlight off. */
    public void p() {
        o();
        c();
        cameraOpen = false;
    }

    /** Releases the view: the camera is closed and the delegate dropped. */
    public void g() {
        p();
        delegate = null;
    }
}
