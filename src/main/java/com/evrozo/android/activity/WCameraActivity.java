/*
 * Specializes the camera scanning activity for a set of document-recognition engines. It picks the
 * finder rectangle's geometry, the guide text and, for the ID-card engine, an overlay image
 * according to engineId and engineConfig. Both finishing paths share the same cleanup: images are
 * saved in crop mode, the beep manager is closed, the take-mode loading dialog is dismissed and
 * the activity finishes. Only finishWithResult also hands the recognized data back to the caller.
 */
package com.evrozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import com.syrirex.TengineID;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.EngineConfig.EngingModeType;
import com.evrozo.engine.InfoCollection;

public class WCameraActivity extends CameraActivity {
    /**
     * Puts the recognition result into the launching intent as the Serializable extra "info" and
     * sets it as the activity result, using the config's getTimeoutMs value as the result code,
     * then cleans up and returns true.
     */
    @Override
    protected boolean finishWithResult(EngingModeType engingMode, InfoCollection infoCollection){

        // Reusing getIntent keeps any extras the caller sent, with "info" added alongside them.
        Intent intent = this.getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", infoCollection);
        intent.putExtras(bundle);
        this.setResult(engineConfig.getTimeoutMs(), intent);

        // In crop mode the full capture and the small image are each written as PNG under a fixed
        // name, but only if they exist.
        if (engineConfig!=null && engineConfig.isCropMode()) {
            if (takeBitmap != null) {
                saveBitmap(this, takeBitmap, "takeBitmap", Extension.png, 100);
            }
            if (smallBitmap != null) {
                saveBitmap(this, smallBitmap, "smallBitmap", Extension.png, 100);
            }

        }
        beepManager.close();
        // Only take mode shows the loading dialog, so only that mode dismisses it before
        // finishing.
        if (engingMode == EngingModeType.TAKE) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        this.finish();
        return true;
    }

    /**
     * Sets percentage-based finder geometry per engine. The landscape width depends on screen
     * shape: for example, a 2160x1080 screen gives a ratio of 2.0, above 1.78, so the width is 60,
     * while 1920x1080 gives about 1.777 and so 66.
     */
    @Override
    protected FinderView configureFinderRect(FinderView finderView) {
        int finderViewLandscapeypercent;
        int requestedOrientation =  getRequestedOrientation();
        // Only an explicit SCREEN_ORIENTATION_LANDSCAPE request measures the screen; every other
        // orientation value uses 66.
        if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            Point realScreenSize = getRealScreenSize(this);
            // Taking max and min makes the ratio independent of which side the display reports as
            // width.
            float largeWithScreenSize = (float) Math.max(realScreenSize.x, realScreenSize.y);
            float smallWithScreenSize = (float) Math.min(realScreenSize.x, realScreenSize.y);
            float sizeRatio = largeWithScreenSize / smallWithScreenSize;
            // If getRealScreenSize failed and returned (0,0), the ratio is NaN, this comparison is
            // false, and 66 is used.
            if(sizeRatio>1.78f){
                finderViewLandscapeypercent = 60;
            }else{
                finderViewLandscapeypercent = 66;
            }

        }else{
            finderViewLandscapeypercent = 66;
        }

        // Most branches share a centre of (50, 45), a portrait width of 85 and a height value of
        // 63; the branches below differ only where their values do.
        if(engineId==TengineID.TIDCARD2){
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(45);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }else if(engineId==TengineID.TIDTICKET){
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(45);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }else if(engineId==TengineID.TIDPASSPORT){
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(45);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }else if(engineId==TengineID.TIDLPR){
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(35);
            finderView.setRectLandscapeWidthPercent(65);
            finderView.setRectLandscapeHeightPercentByWidth(35);
        }else if(engineId==TengineID.TIDEEPHK){
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(45);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }else if(engineId==TengineID.TIDXSZCARD){
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(67);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent + 2);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        }else if(engineId==TengineID.TIDJSZCARD){
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(67);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent + 2);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        }else if(engineId==TengineID.TIDBANK){
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(45);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }else if(engineId==TengineID.TIDBIZLIC){
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(50);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(130);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent + 2);
            finderView.setRectLandscapeHeightPercentByWidth(67);
        }else{
            finderView.setRectCenterXPercent(50);
            finderView.setRectCenterYPercent(45);
            finderView.setRectPortraitWidthPercent(85);
            finderView.setRectPortraitHeightPercentByWidth(63);
            finderView.setRectLandscapeWidthPercent(finderViewLandscapeypercent);
            finderView.setRectLandscapeHeightPercentByWidth(63);
        }

        return finderView;
    }

    /**
     * Attaches a sample-card image to the finder rect only for the ID-card engine, and only when
     * the config asks for the portrait-side or emblem-side tip.
     */
    protected FinderView applyTipBitmap(FinderView finderView){
        if(engineId!=TengineID.TIDCARD2){
            return finderView;
        }
        if(engineConfig!=null && engineConfig.getTipType() == EngineConfig.TipBitmapType.NONE){
            return finderView;
        }

        // tipResId stays 0 when engineConfig is null, because the block below is then skipped.
        int tipResId = 0;
        if(engineConfig!=null && engineConfig.getTipType()!=EngineConfig.TipBitmapType.NONE) {
            if (engineConfig.getTipType() == EngineConfig.TipBitmapType.IDCARD_PORTRAIT) {
              tipResId = com.evrozo.android.cameraview.R.drawable.tip_idcard_portrait;
            } else if (engineConfig.getTipType() == EngineConfig.TipBitmapType.IDCARD_EMBLEM) {
              tipResId = com.evrozo.android.cameraview.R.drawable.tip_idcard_emblem;
            }else{
                return finderView;
            }
        }
        // Errors while decoding or attaching the image are printed and swallowed, so initViews
        // still completes without the overlay.
        try{
            finderView.setTipBitmapToRect(BitmapFactory.decodeResource(getResources(), tipResId));
        }catch (Exception e){
            e.printStackTrace();
        }
        return finderView;
    }

    @Override
    protected int getLayoutId(){
      return com.evrozo.android.cameraview.R.layout.activity_w_camera;
    }

    @Override
    protected void initViews() {
        // The base setup runs first; the ID-card tip image is then attached to the camera view's
        // finder.
        super.initViews();
        FinderView finderView = cameraView.getFinderView();
        applyTipBitmap(finderView);
    }

    /**
     * Ends photo-capture mode with the same saving and cleanup as finishWithResult but without
     * setting an activity result. It returns true once finished, and false for any other mode,
     * leaving the activity running.
     */
    @Override
    protected boolean finishTakeMode(EngingModeType engingMode){
        if(engingMode == EngingModeType.TAKE){
            if (engineConfig!=null && engineConfig.isCropMode()) {
                if (takeBitmap != null) {
                    saveBitmap(this, takeBitmap, "takeBitmap", Extension.png, 100);
                }
                if (smallBitmap != null) {
                    saveBitmap(this, smallBitmap, "smallBitmap", Extension.png, 100);
                }

            }
            beepManager.close();
            if (engingMode == EngingModeType.TAKE) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            this.finish();
            return true;
        }
        return false;
    }

    /**
     * Recognition errors are ignored here: the activity stays open and nothing is reported to the
     * caller.
     */
    @Override
    protected void onRecognitionError(EngingModeType engingMode, Exception e) {
    }

    /**
     * Reads the full display size in pixels through Display.getRealMetrics, which includes areas
     * such as system bars.
     */
    @Override
    public Point getRealScreenSize(Context context){
        Point screenSize = new Point();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // getRealMetrics is looked up by reflection
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
            method.invoke(display, metrics);
            screenSize.x = metrics.widthPixels;
            screenSize.y = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    /**
     * Sets guide text asking the user to place the named document in the frame and align it with
     * all four edges. The documents are a licence plate, bank card, ID card, vehicle licence,
     * driving licence, train ticket, social-security card, passport, business licence or Hong
     * Kong/Macau permit. Engines not listed keep the finder's existing text.
     */
    @Override
    protected FinderView setFinderTip(FinderView finderView) {
        if(engineId==TengineID.TIDLPR){
            finderView.setTipText("将车牌放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDBANK){
            finderView.setTipText("将银行卡放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDCARD2){
            finderView.setTipText("将身份证放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDXSZCARD){
            finderView.setTipText("将行驶证放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDJSZCARD){
            finderView.setTipText("将驾驶证放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDTICKET){
            finderView.setTipText("将火车票放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDSSCCARD){
            finderView.setTipText("将社保卡放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDPASSPORT) {
            finderView.setTipText("将护照放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDBIZLIC){
            finderView.setTipText("将营业执照放入框内，并对齐四周边框");
        }else if(engineId==TengineID.TIDEEPHK){
            finderView.setTipText("将港澳通行证放入框内，并对齐四周边框");
        }
        return finderView;
    }
}
