/*
 * Collects the settings for one recognition session in a Serializable object: the recognizer and
 * engine id from the constructor, scan or take mode, capture, flash, preview, debug, crop and
 * timeout switches, screen orientation and the tip bitmap choice. The constructor fixes most
 * defaults, and the getters and setters then read and write fields with no checks, so any value,
 * null included, is stored as given.
 */
package com.evrozo.engine;

import com.syrirex.TFieldID;
import com.syrirex.TRECAPI;
import com.syrirex.TengineID;

import java.io.Serializable;

public class EngineConfig implements Serializable {
    public static final String TAKE_BITMAP_FILE_NAME = "takeBitmap.png";
    public static final String SMALL_BITMAP_FILE_NAME = "smallBitmap.png";

    /**
     * Starts at TFieldID.TMAX.nValue, the same length InfoCollection gives its field array;
     * configureFields can replace it with any count, unchecked.
     */
    public int maxFieldCount = TFieldID.TMAX.nValue;
    private TRECAPI recognizer = null;//识别接口

    private boolean continuous = true;//是否连扫
    private boolean autoCapture;
    private boolean flashOn;
    private boolean debugMode;
    private boolean showPreview;

    private int timeoutMs;

    private boolean cropMode;
    private boolean saveImage;
    //识别引擎Id
    private TengineID engineId;
    /**
     * Has no default, so getOrientation returns null until setOrientation is called.
     */
    private ScreenOrientationType orientation;

    private TipBitmapType tipType = TipBitmapType.NONE;//右上角提示位图的类型



    private EngingModeType mode;


    /**
     * With the field initializers, a new config is continuous, not auto-capturing, flash off,
     * preview hidden, debug off, in SCAN mode, with tip type NONE and timeoutMs 601; crop and
     * save-image start false and orientation null.
     */
    public EngineConfig(TRECAPI recognizer,TengineID engineId) {
        this.recognizer = recognizer;
        this.engineId = engineId;
        autoCapture = false;
        showPreview = false;
        debugMode = false;
        mode = EngingModeType.SCAN;
        flashOn = false;
        timeoutMs = 601;
    }

    public TRECAPI getRecognizer() {
        return recognizer;
    }

    public void setEngineId(TengineID engineId) {
        this.engineId = engineId;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setCropMode(boolean cropMode) {
        this.cropMode = cropMode;
    }

    public TengineID getEngineId() {
        return engineId;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public boolean isAutoCapture() {
        return autoCapture;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public boolean isCropMode() {
        return cropMode;
    }

    public boolean isSaveImage() {
        return saveImage;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setRecognizer(TRECAPI recognizer) {
        this.recognizer = recognizer;
    }

    public void setAutoCapture(boolean autoCapture) {
        this.autoCapture = autoCapture;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public ScreenOrientationType getOrientation() {
        return orientation;
    }

    public void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
    }

    public TipBitmapType getTipType() {
        return tipType;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }


    public EngingModeType getMode() {
        return mode;
    }

    /**
     * Sets the debug flag and the field limit in one call, overwriting any earlier setDebugMode
     * value.
     */
    public void configureFields(boolean isDebug, int fieldCount) {
        debugMode = isDebug;
        this.maxFieldCount = fieldCount;
    }


    public void setMode(EngingModeType mode) {
        this.mode = mode;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setTipType(TipBitmapType tipType) {
        this.tipType = tipType;
    }

    public void setOrientation(ScreenOrientationType orientation) {
        this.orientation = orientation;
    }

    /**
     * 识别引擎的工作模式
     */
    public enum EngingModeType implements Serializable{
        SCAN(1),//扫描模式，就是传统扫描模式
        TAKE(2);//拍摄模式，就是识别引擎主动拍摄

        int code;

        EngingModeType(int code) {
            this.code = code;
        }
    }


    /**
     * 右上角提示位图的类型，用于标记要显示哪个位图
     */
    public enum TipBitmapType implements Serializable{
        NONE(1),//啥都不干
        IDCARD_PORTRAIT(2),//显示身份证前面人像图
        IDCARD_EMBLEM(3);//显示身份证后面国徽图

        int code;

        TipBitmapType(int code) {
            this.code = code;
        }
    }



    /**
     * Unlike the other two enums here, codes start at 0: LANDSCAPE is 0 and PORTRAIT 1.
     */
    public enum ScreenOrientationType implements Serializable {
        LANDSCAPE(0),//横屏
        PORTRAIT(1);//竖屏

        int code;

        ScreenOrientationType(int code) {
            this.code = code;
        }
    }
}
