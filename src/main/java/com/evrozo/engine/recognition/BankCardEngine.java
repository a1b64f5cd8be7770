/*
 * Turns one camera frame into a bank card result through the TRECAPI calls: load the bitmap,
 * optionally check alignment, run recognition, read the five card fields and an embedded card
 * image, then free the image. recognize gates on an alignment value and returns null for every
 * failure except a 400 status, so a caller can keep feeding frames until one succeeds.
 * recognizeDirect skips alignment and verifyResult and returns a code 0 result instead of null.
 * Both methods store their answer in the shared result field and reset it first, and each exit
 * after a successful load calls freeImage.
 */
package com.evrozo.engine.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.syrirex.TFieldID;
import com.syrirex.TRECAPI;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.CaptureResult;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.RecognitionEngine;

public class BankCardEngine implements RecognitionEngine {
    /**
     * Holds the value the current call returns. Each method sets it to null on entry, so a result
     * from an earlier frame is not returned again.
     */
    CaptureResult result = null;

    private static final String TAG = "a";
    /**
     * Returns null for a failed load, a rejected alignment, a non-OK status or a missing card
     * number. A 400 status gives a code 400 result, and success gives code 200 with fields, frame
     * rect, full bitmap and thumbnail.
     */
    @Override
    public CaptureResult recognize(Bitmap bitmap, Rect rect, FinderView finderView, Context activity, TRECAPI cpApi, EngineConfig cfg) {
        result = null;

        // A failed load returns at once, before detectAlignment and without calling freeImage.
        if (cpApi.loadBitmap(bitmap) == TStatus.TR_FAIL)
            return result;

        // The detected value is pushed to the finder view before it is tested, so the overlay
        // updates even for frames that are then rejected.
        int alignmentLine = cpApi.detectAlignment(rect.left, rect.top, rect.right, rect.bottom);
        finderView.setAlignmentLine(alignmentLine);
        // Only these six values start recognition; any other value goes straight to freeImage and
        // a null return. For example, 14 proceeds here, while the other engines accept only 15, 7,
        // 11 and 13 and would return null for it.
        if (alignmentLine == 15 || alignmentLine == 7 || alignmentLine == 11 || alignmentLine == 13|| alignmentLine == 14|| alignmentLine == 10) {
            TStatus result1 = cpApi.startRecognition();
            // A 400 status gets its own result with code 400 and no fields, so the caller can tell
            // it apart from the null returns.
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
                // Every field is read before the freeImage call at the end of the method.
                String strNum = cpApi.getFieldString(TFieldID.TBANK_NUM);
                String strName = cpApi.getFieldString(TFieldID.TBANK_NAME);
                String strOrgCode = cpApi.getFieldString(TFieldID.TBANK_ORGCODE);
                String strClass = cpApi.getFieldString(TFieldID.TBANK_CLASS);
                String strCardName = cpApi.getFieldString(TFieldID.TBANK_CARD_NAME);
                // Java concatenates a null field as the text "null", so a card with no bank name
                // yields a second line of the label followed by null.
                String showResult = "银行卡号: " + strNum
                        + "\n发卡行    : " + strName
                        + "\n机构代码: " + strOrgCode
                        + "\n卡种         : " + strClass
                        + "\n卡名         : " + strCardName
                        + "\n";

                Bitmap cardImg = null;
                // The card number decides success: without it no result is built, and the method
                // returns null even though recognition returned TR_OK.
                if (strNum != null) {
                    // The thumbnail is only attempted for a source bitmap with non-zero size; a
                    // zero width or height leaves cardImg null.
                    if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                        try {
                            byte[] bytes = cpApi.getFieldImage(TFieldID.TBANK_IMG_STREAM);
                            int nImgLen = cpApi.getFieldImageLength();

                            if (nImgLen > 0 && bytes != null && bytes.length > 0) {
                                // The decode length comes from getFieldImageLength, not from
                                // bytes.length.
                                cardImg = BitmapFactory.decodeByteArray(bytes, 0, nImgLen);
                            }
                        } catch (Exception e) {
                            // A failure while fetching or decoding the image is only printed; the
                            // result is still built, with a null thumbnail.
                            e.printStackTrace();
                        }
                    }

                    result = new CaptureResult();

                    // recognize always records the finder rect, unlike recognizeDirect, which does
                    // so only when auto capture is off.
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});

                    result.getInfo().putField(TFieldID.TBANK_NUM, strNum);
                    result.getInfo().putField(TFieldID.TBANK_NAME, strName);
                    result.getInfo().putField(TFieldID.TBANK_ORGCODE, strOrgCode);
                    result.getInfo().putField(TFieldID.TBANK_CLASS, strClass);
                    result.getInfo().putField(TFieldID.TBANK_CARD_NAME, strCardName);
                    result.getInfo().setResultText(showResult);
                    // The result keeps the original frame and the decoded card image separately.
                    // BitmapFactory.decodeByteArray returns null for undecodable bytes, so the
                    // thumbnail may be null here.
                    result.setBitmap(bitmap);
                    result.setThumbnail(cardImg);

                    result.getInfo().setCode(200);
                    result.getInfo().setMessage("识别完成");
                }

            }
        }
        cpApi.freeImage();
        return result;
    }

    /**
     * Runs the same pipeline without detectAlignment or verifyResult, and the finderView argument
     * is not used. After a successful load it never returns null: TR_OK with a card number gives
     * code 200, a 400 status gives code 400, and any other status or a missing number gives code
     * 0.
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


        // A null result1, or any status other than TR_OK and the 400 status, falls to the code 0
        // branch.
        if (result1 != null && result1 == TStatus.TR_OK) {
            String strNum = cpApi.getFieldString(TFieldID.TBANK_NUM);
            String strName = cpApi.getFieldString(TFieldID.TBANK_NAME);
            String strOrgCode = cpApi.getFieldString(TFieldID.TBANK_ORGCODE);
            String strClass = cpApi.getFieldString(TFieldID.TBANK_CLASS);
            String strCardName = cpApi.getFieldString(TFieldID.TBANK_CARD_NAME);
            String showResult = "银行卡号: " + strNum
                    + "\n发卡行    : " + strName
                    + "\n机构代码: " + strOrgCode
                    + "\n卡种         : " + strClass
                    + "\n卡名         : " + strCardName
                    + "\n";

            Bitmap cardImg = null;
            if (strNum != null) {
                if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                    try {
                        byte[] bytes = cpApi.getFieldImage(TFieldID.TBANK_IMG_STREAM);
                        int nImgLen = cpApi.getFieldImageLength();

                        if (nImgLen > 0 && bytes != null && bytes.length > 0) {
                            cardImg = BitmapFactory.decodeByteArray(bytes, 0, nImgLen);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                result = new CaptureResult();
                result.getInfo().putField(TFieldID.TBANK_NUM, strNum);
                result.getInfo().putField(TFieldID.TBANK_NAME, strName);
                result.getInfo().putField(TFieldID.TBANK_ORGCODE, strOrgCode);
                result.getInfo().putField(TFieldID.TBANK_CLASS, strClass);
                result.getInfo().putField(TFieldID.TBANK_CARD_NAME, strCardName);
                result.getInfo().setResultText(showResult);

                // The rect is attached only when auto capture is off; with auto capture on, the
                // result carries no rect.
                if(!cfg.isAutoCapture()){
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                }

                result.setBitmap(bitmap);
                result.setThumbnail(cardImg);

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
