// Stand-in for the JNI bridge to the native OCR library, which cannot run on a JVM. It loads no
// native library and recognises nothing: booting (its licence check included) and every load,
// recognition and check report TR_FAIL, alignment finds no edge, texts and images are null and
// their sizes 0. Only the int parameters are kept, so that GetParam reads back what SetParam set.
package com.syrirex;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class Demo {
    private static final int OK = TStatus.TR_OK.value;
    private static final int FAIL = TStatus.TR_FAIL.value;
    /** Card type of a recognised card: none, since no TengineID has this value. */
    private static final int NO_CARD = 0;

    private static final Map<Integer, Integer> params = new HashMap<>();

    public static int RECOCRBoot(Context context, String appkey) {
        return FAIL;
    }

    public static int TerminateOCRHandle() {
        return OK;
    }

    public static int SetSupportEngine(int engineId) {
        return OK;
    }

    public static synchronized int SetParam(int paramId, int value) {
        params.put(paramId, value);
        return OK;
    }

    public static synchronized int GetParam(int paramId) {
        Integer value = params.get(paramId);
        return value == null ? 0 : value;
    }

    public static int SetParamString(int paramId, String value) {
        return OK;
    }

    public static int SetLOGPath(String logPath) {
        return OK;
    }

    public static int SetSendMsgCB(CBInterface callback) {
        return OK;
    }

    public static int LoadMemBitMap(Bitmap bitmap) {
        return FAIL;
    }

    public static int LoadImage(String imgFile) {
        return FAIL;
    }

    public static int SaveImage(String saveFile) {
        return FAIL;
    }

    public static int FreeImage() {
        return OK;
    }

    public static int BankJudgeExist4Margin(int left, int top, int right, int bottom) {
        return 0;
    }

    public static int RECOCR() {
        return FAIL;
    }

    public static int GetCardNumState() {
        return FAIL;
    }

    public static int GetCardType() {
        return NO_CARD;
    }

    public static byte[] GetOCRFieldStringBuf(int fieldId) {
        return null;
    }

    public static byte[] GetOCRStringBuf() {
        return null;
    }

    public static byte[] GetFieldImage(int fieldId) {
        return null;
    }

    public static int GetFieldImageSize() {
        return 0;
    }

    public static byte[] GetHeadImgBuf() {
        return null;
    }

    public static int GetHeadImgBufSize() {
        return 0;
    }

    public static int GetLineRect(int index) {
        return 0;
    }

    public static byte[] GetPublicBankInfo(int bankTypeId, String key) {
        return null;
    }

    public static byte[] GetEngineTimeKey() {
        return null;
    }

    public static byte[] GetUseTimeString() {
        return null;
    }

    public static byte[] GetCopyrightInfo() {
        return null;
    }

    public static byte[] GetVersion() {
        return null;
    }
}
