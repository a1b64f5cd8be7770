/*
 * Runs a camera screen that reads text from documents using a recognition engine, configured from
 * an EngineConfig passed in the launching intent. In SCAN mode each preview frame goes from the
 * CameraView frame listener through handleFrame and recognizeFrame. In TAKE mode a shutter press
 * takes a photo that goes through handleTakenBitmap and recognizeBitmap. Both paths rotate and
 * crop the image to the finder area, hand it to RecognitionHelper, keep the result images in the
 * static takeBitmap and smallBitmap fields, and close the activity through finishWithResult or
 * finishTakeMode. The atomic flags isProcessing, captureEnabled, modeSwitching and recognized are
 * shared by both paths and keep one recognition running at a time. onCreate must run loadConfig
 * before initViews, and onResume starts the camera and registers listeners only after both
 * permissions are granted.
 */
package com.evrozo.android.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.syrirex.TParam;
import com.syrirex.TRECAPI;
import com.syrirex.TengineID;
import com.evrozo.android.cameraview.CameraCallbacks;
import com.evrozo.android.cameraview.CameraView;
import com.evrozo.android.cameraview.CaptureResult;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.android.cameraview.Logger;
import com.evrozo.android.cameraview.R;
import com.evrozo.android.cameraview.ViewportState;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;
import com.evrozo.engine.RecognitionHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 识别界面
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for the two runtime permissions asked for in onResume.
     * onRequestPermissionsResult closes the screen when either one is denied and passes every
     * other code to super.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 3001;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 3002;

    /**
     * 识别引擎
     */
    protected TRECAPI recApi = null;

    /**
     * Engine id read from the config. It picks the engine to select, the T_SET_RECMODE value, the
     * finder rectangle, the tip text and the crop rule used in recognizeBitmap.
     */
    protected TengineID engineId;

    /**
     * The SCAN default is replaced in initViews by the configured mode. From then on switchMode is
     * the only code that flips it between SCAN and TAKE.
     */
    protected EngineConfig.EngingModeType currentMode = EngineConfig.EngingModeType.SCAN;
    /**
     * 是否正在识别
     */
    protected AtomicBoolean isProcessing = new AtomicBoolean(false);
    /**
     * True only in TAKE mode. handleTakenBitmap runs only while it is true and handleFrame only
     * while it is false, so at any time the camera input of only one mode is recognized.
     */
    protected AtomicBoolean captureEnabled = new AtomicBoolean(false);
    /**
     * Set with compareAndSet in requestModeSwitch, so repeated taps while a switch is pending do
     * not reopen the dialog. It is cleared once switchMode has actually run.
     */
    protected AtomicBoolean modeSwitching = new AtomicBoolean(false);
    /**
     * Holds whether the last frame ended the activity. When it is true, handleFrame leaves
     * isProcessing set, so frames that keep arriving while the screen closes are dropped.
     */
    protected AtomicBoolean recognized = new AtomicBoolean(false);
    /**
     * 捕获图片
     */
    public static Bitmap takeBitmap;
    /**
     * Thumbnail from the last successful recognition, saved next to takeBitmap when saving is on.
     * Both statics are recycled before each new recognition so the old pixel memory is released
     * before they are replaced.
     */
    public static Bitmap smallBitmap;
    protected EngineConfig engineConfig;
    public View shutterButton;
    public View turnButton;
    public View closeButton;
    public View flashlightButton;
    public View modeChangeButton;
    /**
     * The flash state is tracked here because toggleFlash only writes a value to the camera view
     * and never reads one back.
     */
    protected boolean flashOn = false;
    protected CameraView cameraView;
    /**
     * Progress dialog shared by mode switching ("切换中...") and photo recognition ("识别中..."). Only
     * the TAKE finish paths and the mode switch dismiss it.
     */
    protected TipDialog loadingDialog;
    protected BeepManager beepManager;

    /**
     * Broadcasts a media-scanner request for the file at the given path, so the system media index
     * picks the file up.
     */
    private void scanFile(String filePath) {
        Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        mediaScan.setData(uri);
        sendBroadcast(mediaScan);
    }

    public View shutterEffectView;

    /**
     * Runs when focus locks: shows the overlay, fades it to alpha 0 over 300 ms, then hides it.
     */
    private void playShutterEffect() {
        shutterEffectView.setVisibility(View.VISIBLE);
        shutterEffectView.animate()
                .alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shutterEffectView.setVisibility(View.GONE);
                        // Restores the starting alpha after hiding, so the next effect fades from
                        // 0.8 again instead of starting invisible.
                        shutterEffectView.setAlpha(0.8f);
                    }
                });
    }

    /**
     * Synchronized on the activity, like handleFrame, so the photo path and the frame path never
     * recognize at the same time. A photo arriving outside TAKE mode or during another recognition
     * is dropped.
     */
    protected final synchronized void handleTakenBitmap(Bitmap bitmap, int type) {
        if (!captureEnabled.get()) {
            return;
        }
        if (isProcessing.get()) {
            return;
        }
        // Set before the slow recognition starts. Any photo delivered meanwhile returns at the
        // check above instead of queuing.
        isProcessing.set(true);
        if (takeBitmap != null && !takeBitmap.isRecycled()) {
            takeBitmap.recycle();
        }
        if (smallBitmap != null && !smallBitmap.isRecycled()) {
            smallBitmap.recycle();
        }
        // recognizeBitmap returns null on any failure or when nothing is recognized. Either way
        // the TAKE screen closes: with a result via finishWithResult, or without one via
        // finishTakeMode, which still saves images if configured.
        InfoCollection infos = recognizeBitmap(bitmap, type);
        if (infos != null) {
            finishWithResult(EngineConfig.EngingModeType.TAKE, infos);
        } else {
            finishTakeMode(EngineConfig.EngingModeType.TAKE);
        }
        // A mode switch requested during this recognition could not run then. It runs here on the
        // UI thread through post, and isProcessing is cleared only after the switch, so no input
        // is handled under the old mode.
        if (modeSwitching.get()) {
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    switchMode();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    modeSwitching.set(false);
                    isProcessing.set(false);
                }
            });
        } else {
            isProcessing.set(false);
        }
    }

    /**
     * Alternates between passing 2 and 0 to setFlash, starting with 2 because flashOn begins
     * false.
     */
    protected void toggleFlash() {
        if (!flashOn) {
            cameraView.setFlash(2);
            flashOn = true;
        } else {
            cameraView.setFlash(0);
            flashOn = false;
        }
    }

    /**
     * Flips the mode and updates captureEnabled, shutter visibility and T_SET_RECMODE. It uses the
     * same per-engine values as loadConfig: for TAKE, TIDBANK gets 1 and others 0; for SCAN,
     * TIDBANK gets 0 and others 1.
     */
    protected void switchMode() {
        if (currentMode == EngineConfig.EngingModeType.SCAN) {
            currentMode = EngineConfig.EngingModeType.TAKE;
            captureEnabled.set(true);
            shutterButton.setVisibility(View.VISIBLE);
            recApi.selectEngine(engineId);
            if (engineId == TengineID.TIDBANK){
                recApi.setParam(TParam.T_SET_RECMODE, 1);
            } else {
                recApi.setParam(TParam.T_SET_RECMODE, 0);
            }
            // Entering TAKE clears the alignment line and decode bitmap left on the finder by
            // scanning, so the still photo is framed by a plain rectangle.
            cameraView.getFinderView().setAlignmentLine(0);
            cameraView.getFinderView().setDecodeBitmap(null);
        } else if (currentMode == EngineConfig.EngingModeType.TAKE) {
            currentMode = EngineConfig.EngingModeType.SCAN;
            captureEnabled.set(false);
            shutterButton.setVisibility(View.INVISIBLE);
            recApi.selectEngine(engineId);
            if (engineId == TengineID.TIDBANK){
                recApi.setParam(TParam.T_SET_RECMODE, 0);
            } else {
                recApi.setParam(TParam.T_SET_RECMODE, 1);
            }
        }
    }

    /**
     * Shows the dialog once per pending switch. From TAKE with no photo in progress it switches at
     * once. Otherwise it only leaves modeSwitching set, and handleFrame (in SCAN) or
     * handleTakenBitmap performs the switch after its current recognition.
     */
    protected void requestModeSwitch() {
        if (modeSwitching.compareAndSet(false, true)) {
            if(loadingDialog != null){
                loadingDialog.show();
                loadingDialog.setMessage("切换中...");
            }else {
                loadingDialog = new TipDialog(this);
                loadingDialog.show();
                loadingDialog.setMessage("切换中...");
            }
        }

        // In SCAN mode this test fails, so the switch waits for the next preview frame to pass
        // through handleFrame.
        if (currentMode == EngineConfig.EngingModeType.TAKE && !isProcessing.get()) {
            switchMode();
            modeSwitching.set(false);
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
        }
    }
    
    // 设置屏幕方向
    protected void applyScreenOrientation(){
        // A missing config or orientation leaves the orientation unchanged.
        if(engineConfig == null){
            return;
        }
        if(engineConfig.getOrientation() == null){
            return;
        }
        // The orientation is requested only when it differs from the one already requested, so
        // repeated onResume calls do not ask again for the same orientation.
        if(engineConfig.getOrientation() == EngineConfig.ScreenOrientationType.LANDSCAPE){
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else if(engineConfig.getOrientation() == EngineConfig.ScreenOrientationType.PORTRAIT){
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    ////////////////////////////////////流程//////////////////////////////////////////////////
    protected void loadConfig(){
        // The config travels in the intent under the class's simple name. When it is absent the
        // method returns before recApi and engineId are set.
        engineConfig = (EngineConfig)getIntent().getSerializableExtra(EngineConfig.class.getSimpleName());
        if(engineConfig == null){
            return;
        }
        recApi = engineConfig.getRecognizer();
        engineId = engineConfig.getEngineId();
        // selectEngine runs before every setParam below, the same order switchMode uses when it
        // reapplies T_SET_RECMODE.
        recApi.selectEngine(engineId);

        // Scan mode: TIDBANK gets T_SET_RECMODE 0 and every other engine 1. Take mode below is the
        // reverse. A mode that is neither leaves the parameter unset.
        if (engineConfig.getMode() == EngineConfig.EngingModeType.SCAN){
            if (engineId == TengineID.TIDBANK){
                recApi.setParam(TParam.T_SET_RECMODE, 0);
            } else {
                recApi.setParam(TParam.T_SET_RECMODE, 1);
            }
        } else if (engineConfig.getMode() == EngineConfig.EngingModeType.TAKE){
            if (engineId == TengineID.TIDBANK){
                recApi.setParam(TParam.T_SET_RECMODE, 1);
            } else {
                recApi.setParam(TParam.T_SET_RECMODE, 0);
            }
        }

        // Continuous mode switches T_SET_HEADIMG and T_SET_BANK_LINE_STREAM together, both to 1 or
        // both to 0.
        if (engineConfig.isContinuous()) {
            recApi.setParam(TParam.T_SET_HEADIMG, 1);
            recApi.setParam(TParam.T_SET_BANK_LINE_STREAM, 1);
        } else {
            recApi.setParam(TParam.T_SET_HEADIMG, 0);
            recApi.setParam(TParam.T_SET_BANK_LINE_STREAM, 0);
        }

        // The preview flag maps directly to T_SET_CHECKCOPY_MODE, 1 when set and 0 otherwise.
        if (engineConfig.isShowPreview()){
            recApi.setParam(TParam.T_SET_CHECKCOPY_MODE, 1);
        } else {
            recApi.setParam(TParam.T_SET_CHECKCOPY_MODE, 0);
        }
    }

    /**
     * Overridable layout hook. Whatever layout it returns must contain every id that initViews
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    /**
     * Needs engineConfig and engineId from loadConfig, because it reads the mode, crop flag and
     * engine id to set up buttons and the finder.
     */
    protected void initViews(){
        cameraView = (CameraView) findViewById(R.id.camera_view);
        shutterEffectView = findViewById(R.id.shutter_effect);
        shutterButton = findViewById(R.id.shutter);
        turnButton = findViewById(R.id.turn);
        closeButton = findViewById(R.id.capture_close);
        flashlightButton = findViewById(R.id.capture_flashlight);
        modeChangeButton = findViewById(R.id.capture_mode_change);
        shutterButton.setOnClickListener(this);
        turnButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        modeChangeButton.setOnClickListener(this);

        // Without a camera flash the flash button stays in the layout but is invisible, so it
        // cannot be tapped.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            flashlightButton.setVisibility(View.INVISIBLE);
        }

        // Syncs the UI with the configured mode. A mode other than SCAN or TAKE leaves
        // captureEnabled false and the shutter visibility as set in the layout.
        currentMode = engineConfig.getMode();
        if (currentMode == EngineConfig.EngingModeType.SCAN){
            shutterButton.setVisibility(View.INVISIBLE);
            captureEnabled.set(false);
        } else if (currentMode == EngineConfig.EngingModeType.TAKE){
            shutterButton.setVisibility(View.VISIBLE);
            captureEnabled.set(true);
        }

        // The mode-change button is only offered in crop mode.
        if (!engineConfig.isCropMode()){
            modeChangeButton.setVisibility(View.INVISIBLE);
        }

        configureFinderRect(cameraView.getFinderView());
        setFinderTip(cameraView.getFinderView());

        loadingDialog = new TipDialog(this);
    }

    /**
     * Called from onResume after the camera starts, so callbacks are registered each time the
     * camera is started again.
     */
    protected void registerCameraListeners(){
        cameraView.setOnFocusLockedListener(new CameraCallbacks.OnFocusLockedListener() {
            @Override
            public void onFocusLocked() {
                playShutterEffect();
            }
        });

        cameraView.setOnTurnCameraFailListener(new CameraCallbacks.OnTurnCameraFailListener() {
            @Override
            public void onTurnCameraFail(Exception e) {
                Toast.makeText(CameraActivity.this,  "切换相机失败，确定设备有其它镜头吗？", Toast.LENGTH_SHORT).show();
            }
        });

        cameraView.setOnCameraErrorListener(new CameraCallbacks.OnCameraErrorListener() {
            @Override
            public void onCameraError(Exception e) {
                showErrorDialog(e);
            }
        });

        // Photos go to handleTakenBitmap and preview frames to handleFrame. Each one checks
        // captureEnabled itself, so only the input of the current mode is recognized.
        cameraView.setOnPictureTakenListener(new CameraCallbacks.OnPictureTakenListener() {
            @Override
            public void onPictureTaken(Bitmap bitmap, int type) {
                handleTakenBitmap(bitmap, type);
            }
        });

        cameraView.setOnFrameBytesListener(new CameraCallbacks.OnFrameBytesListener() {
            @Override
            public void onFrameBytes(byte[] bytes, int width, int height, int type) {
                handleFrame(bytes, width, height, type);
            }
        });
    }

    /**
     * takePicture delivers its bitmap later through the picture-taken listener. The dialog shown
     * here stays up until a TAKE finish path or a mode switch dismisses it.
     */
    protected void startRecognition(){
        if (null != cameraView) {
            cameraView.takePicture();
        }
        if (loadingDialog != null){
            loadingDialog.show();
            loadingDialog.setMessage("识别中...");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: shutter, camera turn, close, flash and mode change each map to
        // one action.
        int id = v.getId();
        if (id == R.id.shutter) {
            startRecognition();
        } else if (id == R.id.turn) {
            switchCamera();
        } else if (id == R.id.capture_close) {
            finish();
        } else if (id == R.id.capture_flashlight) {
            toggleFlash();
        } else if (id == R.id.capture_mode_change) {
            requestModeSwitch();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        beepManager = new BeepManager(this);
        // loadConfig must run before initViews, which reads engineConfig and engineId.
        loadConfig();
        initViews();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped on every pause and started again in onResume once the permissions
        // check passes.
        cameraView.stop();
        beepManager.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE ||
                requestCode == CAMERA_PERMISSION_REQUEST_CODE){
            // An empty grantResults array, as when the request is cancelled, counts as a denial
            // and closes the screen.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "没有获得相关权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // Only codes this activity did not issue are forwarded to super.
        if (requestCode != STORAGE_PERMISSION_REQUEST_CODE &&
                requestCode != CAMERA_PERMISSION_REQUEST_CODE){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // The orientation is applied before the camera starts, so the preview opens in the
        // requested orientation.
        applyScreenOrientation();
        super.onResume();
        // Both permissions are required. Camera is asked for first, and storage on a later resume
        // once camera is granted, because this check runs again on every resume.
        if (PermissionUtils.hasWriteStoragePermission(this) &&
                    PermissionUtils.hasCameraPermission(this)){
            cameraView.start();
            registerCameraListeners();
            beepManager.resume();
        }else{
            if(!PermissionUtils.hasCameraPermission(this)){
                PermissionUtils.requestPermission(
                        this,
                        Manifest.permission.CAMERA,
                        CAMERA_PERMISSION_REQUEST_CODE);
            }else{
                PermissionUtils.requestPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
    }

    protected void switchCamera() {
        if (null != cameraView) {
            cameraView.turnCamera();
        }
    }

    /**
     * Stores the InfoCollection under "info" in the launching intent and sets it as the result,
     * using engineConfig.getTimeoutMs() as the result code. If saving is on, it writes the two
     * bitmaps to private files, then beeps and finishes. It always returns true, which handleFrame
     * keeps in recognized.
     */
    protected boolean finishWithResult(EngineConfig.EngingModeType type, InfoCollection infos){
        final Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", infos);

        intent.putExtras(bundle);
        setResult(engineConfig.getTimeoutMs(), intent);

        // Files are named takeBitmap.png and smallBitmap.png and replace earlier copies, so only
        // the latest capture is kept.
        if (engineConfig != null && engineConfig.isSaveImage()){
            if (takeBitmap != null) {
                saveBitmap(CameraActivity.this, takeBitmap, "takeBitmap", Extension.png, 100);
            }
            if (smallBitmap != null) {
                saveBitmap(CameraActivity.this, smallBitmap, "smallBitmap", Extension.png, 100);
            }
        }
        beepManager.playBeep();
        // Only a TAKE result can have a dialog left open, so only that path dismisses it.
        if(type == EngineConfig.EngingModeType.TAKE){
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
        finish();
        return true;
    }

    /**
     * Acts only for TAKE: it saves images if configured, dismisses the dialog and finishes without
     * setting a result. For any other type it does nothing and returns false, so SCAN keeps
     * scanning after a frame without a result.
     */
    protected boolean finishTakeMode(EngineConfig.EngingModeType type){
        if (type == EngineConfig.EngingModeType.TAKE){
            if (engineConfig != null && engineConfig.isSaveImage()){
                if (takeBitmap != null) {
                    saveBitmap(CameraActivity.this, takeBitmap, "takeBitmap", Extension.png, 100);
                }
                if (smallBitmap != null) {
                    saveBitmap(CameraActivity.this, smallBitmap, "smallBitmap", Extension.png, 100);
                }
            }
            if(type == EngineConfig.EngingModeType.TAKE){
                if (loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
            finish();
            return true;
        }
        return false;
    }

    /**
     * Frame-path counterpart of handleTakenBitmap. It runs only while captureEnabled is false and
     * nothing else is processing, and frames that arrive in between are simply dropped.
     */
    protected final synchronized void handleFrame(byte[] data, int width, int height, int type) {
        if(captureEnabled.get()){
            return;
        }
        if (isProcessing.get()) {
            return;
        }
        isProcessing.set(true);
        if (takeBitmap != null && !takeBitmap.isRecycled()) {
            takeBitmap.recycle();
        }
        if (smallBitmap != null && !smallBitmap.isRecycled()) {
            smallBitmap.recycle();
        }
        InfoCollection infos = recognizeFrame(data, width, height, type);
        if (infos != null) {
            // recognized becomes true only when a result was found, because finishTakeMode(SCAN)
            // always returns false.
            recognized.set(finishWithResult(EngineConfig.EngingModeType.SCAN, infos));
        } else{
            recognized.set(finishTakeMode(EngineConfig.EngingModeType.SCAN));
        }

        // This is where a switch requested in SCAN mode takes effect: after the current frame, on
        // the UI thread, before processing is released.
        if (modeSwitching.get()) {
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    switchMode();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    modeSwitching.set(false);
                    isProcessing.set(false);
                }
            });
        } else if(!recognized.get()){
            // A frame without a result releases processing at once, so the next preview frame is
            // tried.
            isProcessing.set(false);
        }
    }

    /**
     * Clears isProcessing after the given delay on the camera view's handler. For example, 500
     * lets frames through again half a second later.
     */
    protected void resetProcessingAfter(long ms) {
        cameraView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isProcessing.set(false);
            }
        }, ms);
    }

    /**
     * Subclass hook for the rotation angle applied before cropping. Both recognize methods pass
     * their computed angle through it, and the base version returns it unchanged.
     */
    protected float adjustRotation(float rotation) {
        return rotation;
    }

    /**
     * Subclass hook run on the cropped image just before recognition. The base version returns the
     * same bitmap.
     */
    protected Bitmap preprocessBitmap(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Called with the mode and the exception on every caught failure in conversion, rotation and
     * recognition. The base version does nothing.
     */
    protected void onRecognitionError(EngineConfig.EngingModeType type, Exception e) {
    }

    /**
     * Returning true adds a horizontal flip after the rotation in both recognize methods.
     */
    protected boolean isMirrored() {
        return false;
    }

    /**
     * Sizes the finder as percentages of the view, with height given as a percent of the
     * rectangle's width. The landscape width starts at 66 and drops to 60 on screens longer than
     * 1.78:1 in landscape.
     */
    protected FinderView configureFinderRect(FinderView finderView) {
        int landscapeWidthPercent = 66;
        // Example: a 1080x2340 screen gives 2340/1080 ≈ 2.17, so the base becomes 60 and the +2
        // engines get 62. A 1080x1920 screen gives ≈1.778, which is not above 1.78, so the base
        // stays 66. A (0,0) size gives NaN, which also keeps 66.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Point size = getRealScreenSize(this);
            float finalRatio = (float) Math.max(size.x, size.y) / (float) Math.min(size.x, size.y);
            if (finalRatio > 1.78f) {
                landscapeWidthPercent = 60;
            }
        }

        // TIDLPR uses a wide, short box: 85% width and 35% of that width in portrait, and a fixed
        // 65% width in landscape that ignores the aspect check.
        if (engineId == TengineID.TIDLPR) {
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(35);

            finderView.setRectLandscapeWidthPercent(65);
            finderView.setRectLandscapeHeightPercentByWidth(35);
        }else if(engineId == TengineID.TIDJSZCARD){
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(67);

            finderView.setRectLandscapeWidthPercent(landscapeWidthPercent + 2);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        }else if(engineId == TengineID.TIDXSZCARD){
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(67);

            finderView.setRectLandscapeWidthPercent(landscapeWidthPercent + 2);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        }else if(engineId == TengineID.TIDBIZLIC){
            // TIDBIZLIC is centered and in portrait is 130% as tall as it is wide, the only box
            // here taller than wide.
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(50);

            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(130);

            finderView.setRectLandscapeWidthPercent(landscapeWidthPercent + 2);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        }else{
            // Default box for all other engines, centered horizontally and at 45% vertically,
            // which places it slightly above the middle.
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(45);

            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);

            finderView.setRectLandscapeWidthPercent(landscapeWidthPercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }

        return finderView;
    }

    /**
     * Converts an NV21 preview frame to a Bitmap by compressing it to JPEG at quality 100 and
     * decoding the bytes again. It returns null after reporting a SCAN error if any step throws.
     */
    protected Bitmap yuvToBitmap(byte[] data, int width, int height) {
        Bitmap bitmap = null;
        try {
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21,
                    width, height, null);
            ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, outputSteam);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for
            // each frame decoded.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inMutable = false;
            bitmap = BitmapFactory.decodeByteArray(outputSteam.toByteArray(), 0, outputSteam.toByteArray().length, options);

            outputSteam.flush();
        }catch (Exception e){
            e.printStackTrace();
            onRecognitionError(EngineConfig.EngingModeType.SCAN, e);
        }
        return bitmap;
    }

    /**
     * 单帧识别
     * @param data  帧数据
     */
    protected final InfoCollection recognizeFrame(byte[] data, int width, int height, int type) {
        // A null bitmap is reported as an error and ends this frame with null. handleFrame then
        // releases processing, so the next frame is tried.
        Bitmap frameBitmap = yuvToBitmap(data, width, height);
        if (frameBitmap == null) {
            onRecognitionError(EngineConfig.EngingModeType.SCAN, new Exception("bitmap is null"));
            return null;
        }
        Bitmap adjustedBitmap;

        int orientation = getResources().getConfiguration().orientation;
        // Landscape subtracts 90 from the camera rotation: a camera rotation of 90 gives 0 in
        // landscape and stays 90 in portrait.
        float rotation = orientation == Configuration.ORIENTATION_LANDSCAPE ? cameraView.getCameraViewImpl().getCameraRotation() - 90 : cameraView.getCameraViewImpl().getCameraRotation();
        float degree = adjustRotation(rotation);

        int bitmapWidth = frameBitmap.getWidth();
        int bitmapHeight = frameBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (isMirrored()) {
            matrix.postScale(-1, 1);
        }
        try {
            adjustedBitmap = Bitmap.createBitmap(frameBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
            onRecognitionError(EngineConfig.EngingModeType.SCAN, e);
            return null;
        }

        try {
            ViewportState state = cameraView.getViewportState(false);
            Bitmap bitmap = null;
            // createBitmap throws when the crop extends past the source. With a 1080x1920 viewport
            // and a 1920x1080 frame, the first call fails and the fallback crops 1920x1080 and
            // rotates it 90 degrees, giving 1080x1920.
            try {
                bitmap = Bitmap.createBitmap(adjustedBitmap, 0, 0, state.getSize().getWidth(), state
                        .getSize().getHeight());
            } catch (Exception e) {
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(90);
                bitmap = Bitmap.createBitmap(adjustedBitmap, 0, 0, state.getSize().getHeight(), state
                        .getSize().getWidth(), matrix1, false);
            }

            bitmap = preprocessBitmap(bitmap);
            // The finder area and view are passed in so the helper can relate the crop to the
            // on-screen box. A new helper is built for every frame.
            CaptureResult result = new RecognitionHelper().setEngineId(engineId).recognizeScan(bitmap, state.getArea(), cameraView.getFinderView(), CameraActivity.this, recApi, engineConfig);

            // Only a non-null result replaces the statics. The bitmaps recycled in handleFrame
            // stay referenced otherwise.
            if(result != null){
                takeBitmap = result.getBitmap();
                smallBitmap = result.getThumbnail();
                return result.getInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRecognitionError(EngineConfig.EngingModeType.SCAN, e);
        }

        return null;
    }

    /**
     * 拍照识别
     * @param bitmap 数据bitmap
     */
    protected final InfoCollection recognizeBitmap(Bitmap bitmap, int type) {
        // Same pipeline as recognizeFrame for a taken photo. The differences are the landscape
        // angle, the viewport taken with true, a fallback that catches only
        // IllegalArgumentException, and an extra crop to the finder area when auto capture is on.
        Bitmap adjustedBitmap;
        int orientation = getResources().getConfiguration().orientation;
        // Landscape adds 180 here instead of subtracting 90: a camera rotation of 90 gives 270 in
        // landscape.
        float rotation = orientation == Configuration.ORIENTATION_LANDSCAPE ? cameraView.getCameraViewImpl().getCameraRotation() + 180 : cameraView.getCameraViewImpl().getCameraRotation();
        float degree = adjustRotation(rotation);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (isMirrored()) {
            matrix.postScale(-1, 1);
        }
        try {
            adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        } catch (Exception e) {
            e.printStackTrace();
            onRecognitionError(EngineConfig.EngingModeType.TAKE, e);
            return null;
        }

        try {
            ViewportState state = cameraView.getViewportState(true);
            // This local shadows the static field, so the result is later written through
            // CameraActivity. explicitly.
            Bitmap takeBitmap;
            try {
                takeBitmap = Bitmap.createBitmap(adjustedBitmap, 0, 0, state.getSize().getWidth(), state
                        .getSize().getHeight());
            } catch (IllegalArgumentException e){
                Matrix matrix1 = new Matrix();
                matrix1.postRotate(90);
                takeBitmap = Bitmap.createBitmap(adjustedBitmap, 0, 0, state.getSize().getHeight(), state
                        .getSize().getWidth(), matrix1, false);
            }

            // Crops to the finder area when auto capture is on. TIDCARD2 also requires debug mode
            // to be off, so its debug runs keep the full viewport image.
            if (TengineID.TIDCARD2 == engineId){
                if (engineConfig.isAutoCapture() && !engineConfig.isDebugMode()){
                    Rect rect = state.getArea();
                    takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.width(), rect.height());
                }
            } else {
                if (engineConfig.isAutoCapture()){
                    Rect rect = state.getArea();
                    takeBitmap = Bitmap.createBitmap(takeBitmap, rect.left, rect.top, rect.width(), rect.height());
                }
            }

            // The crop rectangle from the viewport state is passed along with the already cropped
            // image, as in the frame path.
            takeBitmap = preprocessBitmap(takeBitmap);
            CaptureResult result = new RecognitionHelper().setEngineId(engineId).recognizeTake(takeBitmap, state.getArea(), cameraView.getFinderView(), CameraActivity.this, recApi, engineConfig);
            if(result != null){
                CameraActivity.takeBitmap = result.getBitmap();
                CameraActivity.smallBitmap = result.getThumbnail();
                return result.getInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRecognitionError(EngineConfig.EngingModeType.TAKE, e);
        }
        return null;
    }

    /**
     * Shows the same fixed message whatever the exception, and its OK button closes the screen.
     */
    public void showErrorDialog(Exception exception) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("警告");
        String msg = "相机出现异常，请重新尝试一下";
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Returns the full display size including system bars. On any failure the point stays (0,0),
     * which configureFinderRect treats as not wide.
     */
    public Point getRealScreenSize(Context context) {
        Point p = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is called through reflection, so a missing method ends in the catch
            // below instead of failing to link.
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            p.x = displayMetrics.widthPixels;
            p.y = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Image extension
     *
     */
    public enum Extension {
        /**
         * The constant's name becomes the file extension in saveBitmap, for example "png".
         */
        png
    }

    /**
     * Saves a bitmap to the app's private files
     *
     * @param context   Context
     * @param recentImg object to be saved to device
     * @param file_name file name
     * @param ext       image extension
     * @param quality   image quality
     * @return success
     */
    public static boolean saveBitmap(Context context, Bitmap recentImg, String file_name, Extension ext, int quality) {
        // Ensure that quality is within bounds
        quality = quality > 100 ? 100 : (quality < 1 ? 1 : quality);
        // After the clamp above, 150 becomes 100 and 0 becomes 1. The name is the base name plus
        // the constant's name, so "smallBitmap" with png writes smallBitmap.png in MODE_PRIVATE,
        // replacing any earlier file.
        try {
            // Gets stream to a file
            FileOutputStream fos = context.openFileOutput(file_name + "." + ext.toString(), Context.MODE_PRIVATE);
            try {
                if (ext == Extension.png) {// Decides how to compress bitmap
                    recentImg.compress(Bitmap.CompressFormat.PNG, quality, fos);
                }
                if (fos != null) {
                    fos.flush();
                }
            } finally {
                // The finally block closes the stream even when compress throws. The exception
                // then reaches the outer catch and the method returns false.
                if (fos != null) {// Closes file if open
                    fos.close();
                }
            }
            return true;
        } catch (Exception ex) {
            // Logs the message when there is one and the stack trace otherwise, then reports
            // failure with false.
            if (ex.getMessage() != null) {
                Logger.error(ex.getMessage());
            } else {
                ex.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Loads a bitmap from the app's private files
     *
     * @param context  Context
     * @param img_name file name to load
     * @return bitmap The Bitmap to load
     */
    public static Bitmap loadBitmap(Context context, String img_name) {

        // img_name is the full file name, extension included, as saveBitmap writes it: for example
        // "takeBitmap.png".
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(img_name);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BufferedInputStream bis = new BufferedInputStream(fis);
        Bitmap bitmap = null;
        // decodeStream returns null when the bytes are not an image, and that null is what the
        // caller receives.
        bitmap = BitmapFactory.decodeStream(bis);
        try {
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Sets the prompt shown on the finder for each listed engine id. Any other id leaves the
     * finder's current tip text unchanged.
     */
    protected FinderView setFinderTip(FinderView finderView) {
        if (engineId == TengineID.TIDLPR) {
            finderView.setTipText("将车牌放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDBANK) {
            finderView.setTipText("将银行卡放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDCARD2) {
            finderView.setTipText("将身份证放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDXSZCARD) {
            finderView.setTipText("将行驶证放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDJSZCARD) {
            finderView.setTipText("将驾驶证放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDTICKET) {
            finderView.setTipText("将火车票放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDSSCCARD) {
            finderView.setTipText("将社保卡放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDPASSPORT) {
            finderView.setTipText("将护照放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDBIZLIC) {
            finderView.setTipText("将营业执照放入框内，并对齐边缘");
        } else if (engineId == TengineID.TIDEEPHK) {
            finderView.setTipText("将港澳通行证放入框内，并对齐边缘");
        }
        return finderView;
    }
}
