package com.syrirex;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The recognition engine's interface: boot, engine and parameter selection, image loading,
 * recognition, and the fields, texts and images of the last result.
 */
public interface TRECAPI {

    TStatus initOcr(Context context, String appkey);

    TStatus terminateOcr();

    TStatus selectEngine(TengineID engineId);

    TStatus setParam(TParam paramID, int value);

    TStatus setParamString(TParam paramID, String value);

    int getParam(TParam paramID);

    TStatus setLogPath(String logPath);

    int setSendMsgCallback(CBInterface callback);

    TStatus loadBitmap(Bitmap bitmap);

    TStatus loadImage(String imgFile);

    TStatus saveImage(String saveFile);

    TStatus freeImage();

    /**
     * Looks for the card's four edges inside the given rectangle; bit flags 0x1 top, 0x2 left,
     * 0x4 bottom, 0x8 right.
     */
    int detectAlignment(int left, int top, int right, int bottom);

    TStatus startRecognition();

    TStatus verifyResult();

    TengineID getEngineType();

    String getFieldString(TFieldID fieldID);

    String getResultContent();

    byte[] getFieldImage(TFieldID fieldID);

    int getFieldImageLength();

    byte[] getPortraitData();

    int getPortraitLength();

    int getLineRect(int index);

    String getPublicBankInfo(BankTypeID bankTypeID, String key);

    String getEngineTimeKey();

    String getUseTimeString();

    String getCopyrightInfo();

    String getVersion();

    String decodeGbk(byte[] result);
}
