/*
 * Recognises a travel document from a camera frame. The bitmap is loaded into TRECAPI and
 * recognised, seven document fields and the result content are read, and the image is freed.
 * recognize accepts a frame only for alignment values 15, 7, 11 or 13 and a verifyResult other
 * than TR_FAIL, and it returns null on any failure except a 400 status. recognizeDirect runs
 * recognition straight away and reports failures as a code 0 result. In both, a non-null document
 * number is the only field condition for success.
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

public class TravelDocumentEngine implements RecognitionEngine {
    /**
     * Per-call result, reset to null on entry and returned at exit.
     */
    CaptureResult result = null;

    private static final String TAG = "d";
    /**
     * Null means the frame was not usable: failed load, rejected alignment, verifyResult TR_FAIL,
     * non-OK status or null document number. Code 400 and code 200 results carry the status in
     * getInfo.
     */
    @Override
    public CaptureResult recognize(Bitmap bitmap, Rect rect, FinderView finderView, Context activity, TRECAPI cpApi, EngineConfig cfg) {
        result = null;

        // A failed load returns before alignment and without calling freeImage.
        if (cpApi.loadBitmap(bitmap) == TStatus.TR_FAIL)
            return result;

        int alignmentLine = cpApi.detectAlignment(rect.left, rect.top, rect.right, rect.bottom);
        // The finder view receives every detected value, including those rejected on the next
        // line.
        finderView.setAlignmentLine(alignmentLine);
        // Any other alignment value ends in freeImage and a null return.
        if (alignmentLine == 15 || alignmentLine == 7 || alignmentLine == 11 || alignmentLine == 13) {
            TStatus result1 = cpApi.startRecognition();
            // Reported with code 400 before verifyResult is consulted.
            if (result1 == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new CaptureResult();
                result.getInfo().setCode(400);
                result.getInfo().setMessage("信息检验失败");
                cpApi.freeImage();
                return result;
            }

            // This runs for every status except 400, before TR_OK is checked. A TR_FAIL from
            // verifyResult returns null, the same as a misaligned frame.
            if (cpApi.verifyResult() == TStatus.TR_FAIL)
            {
                cpApi.freeImage();
                return result;
            }

            if (result1 != null && result1 == TStatus.TR_OK) {
                String strDocumentNum = cpApi.getFieldString(TFieldID.EEP_NUM);
                String strName = cpApi.getFieldString(TFieldID.EEP_NAME);
                String strBirth = cpApi.getFieldString(TFieldID.EEP_BIRTH);
                String strSex = cpApi.getFieldString(TFieldID.EEP_SEX);
                String strPeriod = cpApi.getFieldString(TFieldID.EEP_PERIOD);
                String strPlaceIssue = cpApi.getFieldString(TFieldID.EEP_PLACE_ISSUE);
                String strMachineRcode = cpApi.getFieldString(TFieldID.EEP_MACHINE_RCODE);
                // Used as the result text in place of a summary built from the fields.
                String securityCode = cpApi.getResultContent();

                // An empty but non-null number passes this test; other fields may be null and are
                // stored as such.
                if (strDocumentNum != null) {
                    result = new CaptureResult();

                    // Always recorded in recognize; recognizeDirect records it only when auto
                    // capture is off.
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});

                    result.getInfo().putField(TFieldID.EEP_NUM, strDocumentNum);
                    result.getInfo().putField(TFieldID.EEP_NAME, strName);
                    result.getInfo().putField(TFieldID.EEP_BIRTH, strBirth);
                    result.getInfo().putField(TFieldID.EEP_SEX, strSex);
                    result.getInfo().putField(TFieldID.EEP_PERIOD, strPeriod);
                    result.getInfo().putField(TFieldID.EEP_PLACE_ISSUE, strPlaceIssue);
                    result.getInfo().putField(TFieldID.EEP_MACHINE_RCODE, strMachineRcode);
                    result.getInfo().setResultText(securityCode);
                    result.setBitmap(bitmap);

                    result.getInfo().setCode(200);
                    result.getInfo().setMessage("识别完成");
                }
            }
        }
        // Final freeImage for aligned and misaligned frames alike.
        cpApi.freeImage();
        return result;
    }

    /**
     * Same field extraction with no alignment check and no verifyResult, and finderView is not
     * used. After a successful load it returns a code 200, 400 or 0 result, never null.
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
                String strDocumentNum = cpApi.getFieldString(TFieldID.EEP_NUM);
                String strName = cpApi.getFieldString(TFieldID.EEP_NAME);
                String strBirth = cpApi.getFieldString(TFieldID.EEP_BIRTH);
                String strSex = cpApi.getFieldString(TFieldID.EEP_SEX);
                String strPeriod = cpApi.getFieldString(TFieldID.EEP_PERIOD);
                String strPlaceIssue = cpApi.getFieldString(TFieldID.EEP_PLACE_ISSUE);
                String strMachineRcode = cpApi.getFieldString(TFieldID.EEP_MACHINE_RCODE);
                String securityCode = cpApi.getResultContent();

                if (strDocumentNum != null) {
                    result = new CaptureResult();

                    result.getInfo().putField(TFieldID.EEP_NUM, strDocumentNum);
                    result.getInfo().putField(TFieldID.EEP_NAME, strName);
                    result.getInfo().putField(TFieldID.EEP_BIRTH, strBirth);
                    result.getInfo().putField(TFieldID.EEP_SEX, strSex);
                    result.getInfo().putField(TFieldID.EEP_PERIOD, strPeriod);
                    result.getInfo().putField(TFieldID.EEP_PLACE_ISSUE, strPlaceIssue);
                    result.getInfo().putField(TFieldID.EEP_MACHINE_RCODE, strMachineRcode);
                    result.getInfo().setResultText(securityCode);

                    // With auto capture on, no rect is attached.
                    if(!cfg.isAutoCapture()){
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
        // Reached by both the code 200 and code 0 paths.
        cpApi.freeImage();
        return result;
    }
}
