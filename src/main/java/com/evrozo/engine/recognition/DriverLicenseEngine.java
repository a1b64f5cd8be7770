/*
 * Extracts driving licence fields from a camera frame using the TRECAPI load, recognise, read and
 * free sequence. recognize first checks alignment through the finder rect, then demands a
 * non-empty licence number, and returns null for every failure except a 400 status.
 * recognizeDirect runs recognition without alignment or verification and accepts any non-null
 * number, returning a code 0 result when nothing is found. Ten fields plus getResultContent are
 * copied into the CaptureResult, with the content used as its result text.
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

/**
 * Driver licence engine. Unlike the other engines, recognize calls verifyResult only after a TR_OK
 * recognition, and it requires verifyResult to return TR_OK.
 */
public class DriverLicenseEngine implements RecognitionEngine {
    /**
     * The value to return, cleared on entry to each method so a previous frame's result is not
     * reused.
     */
    CaptureResult result = null;

    private static final String TAG = "c";
    /**
     * Returns null on load failure, rejected alignment, non-OK recognition, non-OK verification,
     * or a null or empty licence number. It returns code 400 for the 400 status, and otherwise
     * code 200 with the rect, fields, text and frame.
     */
    @Override
    public CaptureResult recognize(Bitmap bitmap, Rect rect, FinderView finderView, Context activity, TRECAPI cpApi, EngineConfig cfg) {
        result = null;

        // Returns before any other API call, including freeImage.
        if (cpApi.loadBitmap(bitmap) == TStatus.TR_FAIL)
            return result;

        int alignmentLine = cpApi.detectAlignment(rect.left, rect.top, rect.right, rect.bottom);
        // Sent to the view before the test, so the overlay reflects rejected frames as well.
        finderView.setAlignmentLine(alignmentLine);
        // Only 15, 7, 11 and 13 continue; any other value leads to freeImage and a null return.
        if (alignmentLine == 15 || alignmentLine == 7 || alignmentLine == 11 || alignmentLine == 13) {
            TStatus result1 = cpApi.startRecognition();
            // The 400 check comes before the TR_OK check and before verifyResult, so it is
            // reported even though verification never runs.
            if (result1 == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new CaptureResult();
                result.getInfo().setCode(400);
                result.getInfo().setMessage("信息检验失败");
                cpApi.freeImage();
                return result;
            }

            if (result1 != null && result1 == TStatus.TR_OK) {
                TStatus result2 = cpApi.verifyResult();
                if (result2 != null && result2 == TStatus.TR_OK) {
                    String strDriverNum = cpApi.getFieldString(TFieldID.DL_NUM);
                    String strName = cpApi.getFieldString(TFieldID.DL_NAME);
                    String strSex = cpApi.getFieldString(TFieldID.DL_SEX);
                    String strCountry = cpApi.getFieldString(TFieldID.DL_COUNTRY);
                    String strAdress = cpApi.getFieldString(TFieldID.DL_ADDRESS);
                    String strBirthday = cpApi.getFieldString(TFieldID.DL_BIRTHDAY);
                    String strIssueDate = cpApi.getFieldString(TFieldID.DL_ISSUE_DATE);
                    String strNumClass = cpApi.getFieldString(TFieldID.DL_CLASS);
                    String strValidFrom = cpApi.getFieldString(TFieldID.DL_VALIDFROM);
                    String strValidFor = cpApi.getFieldString(TFieldID.DL_VALIDFOR);
                    String securityCode = cpApi.getResultContent();

                    // recognize also rejects an empty number: "" returns null here, while
                    // recognizeDirect would accept it and return code 200 with an empty number.
                    if ((strDriverNum != null) && (!"".equals(strDriverNum))) {
                        result = new CaptureResult();

                        // In recognize the rect is set regardless of the auto capture setting.
                        result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});

                        result.getInfo().putField(TFieldID.DL_NUM, strDriverNum);
                        result.getInfo().putField(TFieldID.DL_NAME, strName);
                        result.getInfo().putField(TFieldID.DL_SEX, strSex);
                        result.getInfo().putField(TFieldID.DL_COUNTRY, strCountry);
                        result.getInfo().putField(TFieldID.DL_ADDRESS, strAdress);
                        result.getInfo().putField(TFieldID.DL_BIRTHDAY, strBirthday);
                        result.getInfo().putField(TFieldID.DL_ISSUE_DATE, strIssueDate);
                        result.getInfo().putField(TFieldID.DL_CLASS, strNumClass);
                        result.getInfo().putField(TFieldID.DL_VALIDFROM, strValidFrom);
                        result.getInfo().putField(TFieldID.DL_VALIDFOR, strValidFor);
                        // The result text is getResultContent, not a summary of the fields.
                        result.getInfo().setResultText(securityCode);
                        result.setBitmap(bitmap);

                        result.getInfo().setCode(200);
                        result.getInfo().setMessage("识别完成");
                    }
                }
            }
        }
        // Shared exit for every path after a successful load except the 400 return.
        cpApi.freeImage();
        return result;
    }

    /**
     * No alignment check and no verifyResult, and finderView is not used. After a successful load
     * the result is never null: code 200 for a non-null number, 400 for that status, code 0
     * otherwise.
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
                String strDriverNum = cpApi.getFieldString(TFieldID.DL_NUM);
                String strName = cpApi.getFieldString(TFieldID.DL_NAME);
                String strSex = cpApi.getFieldString(TFieldID.DL_SEX);
                String strCountry = cpApi.getFieldString(TFieldID.DL_COUNTRY);
                String strAdress = cpApi.getFieldString(TFieldID.DL_ADDRESS);
                String strBirthday = cpApi.getFieldString(TFieldID.DL_BIRTHDAY);
                String strIssueDate = cpApi.getFieldString(TFieldID.DL_ISSUE_DATE);
                String strNumClass = cpApi.getFieldString(TFieldID.DL_CLASS);
                String strValidFrom = cpApi.getFieldString(TFieldID.DL_VALIDFROM);
                String strValidFor = cpApi.getFieldString(TFieldID.DL_VALIDFOR);
                String securityCode = cpApi.getResultContent();

                // Only null is rejected here, so an empty number still produces a code 200 result.
                if (strDriverNum != null) {
                    result = new CaptureResult();

                    result.getInfo().putField(TFieldID.DL_NUM, strDriverNum);
                    result.getInfo().putField(TFieldID.DL_NAME, strName);
                    result.getInfo().putField(TFieldID.DL_SEX, strSex);
                    result.getInfo().putField(TFieldID.DL_COUNTRY, strCountry);
                    result.getInfo().putField(TFieldID.DL_ADDRESS, strAdress);
                    result.getInfo().putField(TFieldID.DL_BIRTHDAY, strBirthday);
                    result.getInfo().putField(TFieldID.DL_ISSUE_DATE, strIssueDate);
                    result.getInfo().putField(TFieldID.DL_CLASS, strNumClass);
                    result.getInfo().putField(TFieldID.DL_VALIDFROM, strValidFrom);
                    result.getInfo().putField(TFieldID.DL_VALIDFOR, strValidFor);
                    result.getInfo().setResultText(securityCode);

                    // The rect is included only when auto capture is off.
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
        // freeImage runs on both the success and code 0 paths.
        cpApi.freeImage();
        return result;
    }
}
