/*
 * Reads a business licence from a camera frame with the same TRECAPI sequence as the other
 * engines. The steps are: load the bitmap, check alignment and later verifyResult (recognize
 * only), startRecognition, read nine fields plus getResultContent, then freeImage. A licence
 * counts as found when either the code or the name field is non-null, and the result text is
 * getResultContent rather than text built from the fields. recognize returns null on every failure
 * but a 400 status, while recognizeDirect returns a code 0 result instead; neither produces a
 * thumbnail.
 */
package com.evrozo.engine.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syrirex.TFieldID;
import com.syrirex.TRECAPI;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.CaptureResult;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.RecognitionEngine;

public class BusinessLicenseEngine implements RecognitionEngine {
    /**
     * Reset to null at the start of each call and returned at the end, so it only carries the
     * current frame's outcome.
     */
    CaptureResult result = null;

    private static final String TAG = "b";
    /**
     * Only alignment values 15, 7, 11 and 13 reach recognition, and the value is sent to the
     * finder view before the test. Success sets code 200, the rect, all nine fields and the frame
     * bitmap.
     */
    @Override
    public CaptureResult recognize(Bitmap bitmap, Rect rect, FinderView finderView, Context activity, TRECAPI cpApi, EngineConfig cfg) {
        result = null;

        // A failed load returns null before any alignment or freeImage call.
        if (cpApi.loadBitmap(bitmap) == TStatus.TR_FAIL)
            return result;

        int alignmentLine = cpApi.detectAlignment(rect.left, rect.top, rect.right, rect.bottom);
        finderView.setAlignmentLine(alignmentLine);
        // A value such as 14 or 10, which the bank card engine accepts, is rejected here, and the
        // call returns null after freeImage.
        if (alignmentLine == 15 || alignmentLine == 7 || alignmentLine == 11 || alignmentLine == 13) {
            TStatus result1 = cpApi.startRecognition();
            // The 400 status is checked before verifyResult, so it returns a code 400 result
            // without verification.
            if (result1 == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new CaptureResult();
                result.getInfo().setCode(400);
                result.getInfo().setMessage("信息检验失败");
                cpApi.freeImage();
                return result;
            }

            // This runs for every status except 400, before TR_OK is checked. A TR_FAIL from
            // verifyResult returns null, so the caller cannot tell it apart from a misaligned
            // frame.
            if (cpApi.verifyResult() == TStatus.TR_FAIL)
            {
                cpApi.freeImage();
                return result;
            }

            if (result1 != null && result1 == TStatus.TR_OK) {
                String strCode = cpApi.getFieldString(TFieldID.BLIC_CODE);
                String strName = cpApi.getFieldString(TFieldID.BLIC_NAME);
                String strType = cpApi.getFieldString(TFieldID.BLIC_TYPE);
                String strAddr = cpApi.getFieldString(TFieldID.BLIC_ADDR);
                String strPerson = cpApi.getFieldString(TFieldID.BLIC_PERSON);
                String strCaptial = cpApi.getFieldString(TFieldID.BLIC_CAPTIAL);
                String strDate = cpApi.getFieldString(TFieldID.BLIC_DATE);
                String strPeriod = cpApi.getFieldString(TFieldID.BLIC_PERIOD);
                String strIssue = cpApi.getFieldString(TFieldID.BLIC_ISSUE);
                // Fetched together with the fields and used as the whole result text.
                String securityCode = cpApi.getResultContent();

                // Either field is enough: with the code null but the name present, the result is
                // still built and the null code is stored as is. With both null, the method
                // returns null despite TR_OK.
                if (strCode != null || strName != null) {
                    result = new CaptureResult();

                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});

                    result.getInfo().putField(TFieldID.BLIC_CODE, strCode);
                    result.getInfo().putField(TFieldID.BLIC_NAME, strName);
                    result.getInfo().putField(TFieldID.BLIC_TYPE, strType);
                    result.getInfo().putField(TFieldID.BLIC_ADDR, strAddr);
                    result.getInfo().putField(TFieldID.BLIC_PERSON, strPerson);
                    result.getInfo().putField(TFieldID.BLIC_CAPTIAL, strCaptial);
                    result.getInfo().putField(TFieldID.BLIC_DATE, strDate);
                    result.getInfo().putField(TFieldID.BLIC_PERIOD, strPeriod);
                    result.getInfo().putField(TFieldID.BLIC_ISSUE, strIssue);
                    result.getInfo().setResultText(securityCode);
                    result.setBitmap(bitmap);

                    result.getInfo().setCode(200);
                    result.getInfo().setMessage("识别完成");
                }
            }
        }
        // Reached for aligned and misaligned frames alike, so freeImage is called for every frame
        // that loaded and was not handled earlier.
        cpApi.freeImage();
        return result;
    }

    /**
     * Skips alignment and verifyResult. After a successful load it returns a non-null result: code
     * 200, code 400, or code 0 for any other status or when both code and name are null.
     */
    @Override
    public CaptureResult recognizeDirect(Bitmap bitmap, Rect rect, FinderView finderView, Context activity, TRECAPI cpApi, EngineConfig cfg) {
        result = null;

        if (cpApi.loadBitmap(bitmap) == TStatus.TR_FAIL)
            return result;

        TStatus result1 = cpApi.startRecognition();
        if (result1 == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new CaptureResult();
            result.getInfo().setCode(400);
            result.getInfo().setMessage("信息检验失败");
            cpApi.freeImage();
            return result;
        }

        if (result1 != null && result1 == TStatus.TR_OK) {
            String strCode = cpApi.getFieldString(TFieldID.BLIC_CODE);
            String strName = cpApi.getFieldString(TFieldID.BLIC_NAME);
            String strType = cpApi.getFieldString(TFieldID.BLIC_TYPE);
            String strAddr = cpApi.getFieldString(TFieldID.BLIC_ADDR);
            String strPerson = cpApi.getFieldString(TFieldID.BLIC_PERSON);
            String strCaptial = cpApi.getFieldString(TFieldID.BLIC_CAPTIAL);
            String strDate = cpApi.getFieldString(TFieldID.BLIC_DATE);
            String strPeriod = cpApi.getFieldString(TFieldID.BLIC_PERIOD);
            String strIssue = cpApi.getFieldString(TFieldID.BLIC_ISSUE);
            String securityCode = cpApi.getResultContent();

            if (strCode != null || strName != null) {
                result = new CaptureResult();

                result.getInfo().putField(TFieldID.BLIC_CODE, strCode);
                result.getInfo().putField(TFieldID.BLIC_NAME, strName);
                result.getInfo().putField(TFieldID.BLIC_TYPE, strType);
                result.getInfo().putField(TFieldID.BLIC_ADDR, strAddr);
                result.getInfo().putField(TFieldID.BLIC_PERSON, strPerson);
                result.getInfo().putField(TFieldID.BLIC_CAPTIAL, strCaptial);
                result.getInfo().putField(TFieldID.BLIC_DATE, strDate);
                result.getInfo().putField(TFieldID.BLIC_PERIOD, strPeriod);
                result.getInfo().putField(TFieldID.BLIC_ISSUE, strIssue);
                result.getInfo().setResultText(securityCode);
                // With auto capture on, the rect is left unset; recognize always sets it.
                if (!cfg.isAutoCapture()) {
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                }
                result.setBitmap(bitmap);

                result.getInfo().setCode(200);
                result.getInfo().setMessage("识别完成");
            }else {
                result = new CaptureResult();
                result.getInfo().setCode(0);
                result.getInfo().setMessage("识别失败");
            }
        }else {
            result = new CaptureResult();
            result.getInfo().setCode(0);
            result.getInfo().setMessage("识别失败");
        }
        // Called on both the success and code 0 paths before returning.
        cpApi.freeImage();
        return result;
    }
}
