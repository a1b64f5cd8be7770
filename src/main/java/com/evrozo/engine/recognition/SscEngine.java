/*
 * Recognizes the card handled by the ssc plugin through a TRECAPI handle, copying name, number,
 * short number, period and bank number into a CaptureResult. recognize runs only for alignment
 * codes 0xf, 0x7, 0xb and 0xd, returns null when verifyResult gives TR_FAIL, and returns null on
 * every failure except the 400 status. recognizeDirect skips alignment and verification and turns
 * post-load failures into code 0. A read is accepted when either the number or the name is
 * present. Both methods free the loaded image on each path after a successful load.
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

/**
 * Engine for ssc plugin.
 * 
 */
public class SscEngine implements com.evrozo.engine.RecognitionEngine {
	private static final String TAG = "h";
	/**
	 * Holds the value each call returns; it is reset to null at the start of each method.
	 */
	CaptureResult result = null;

	@Override
	public CaptureResult recognize(Bitmap bitmap, Rect workingRect,
			FinderView finder, Context context, TRECAPI recognition,
			EngineConfig config) {
		// Cleared so that a failed call cannot return an earlier result.
		result = null;
		TStatus status = recognition.loadBitmap(bitmap);
		if (status == TStatus.TR_FAIL) {
			return result;
		}

		// set align line
		int ret = recognition.detectAlignment(workingRect.left, workingRect.top, workingRect.right, workingRect.bottom);
		// The finder always shows the code. Only the four listed codes let recognition run; any
		// other code ends in a null return.
		finder.setAlignmentLine(ret);

		// recognise
		if (ret == 0xf || ret == 0x7 || ret == 0xb || ret == 0xd) {
			status = recognition.startRecognition();
			if (status == TStatus.ERR_HTTP_RECEIVE_400) {
				result = new CaptureResult();
				result.getInfo().setNumber(400);
				result.getInfo().setName("信息检验失败");
				recognition.freeImage();
				return result;
			}

			// Checked for every status except 400, even one that is not TR_OK. TR_FAIL frees the
			// image and returns null.
			if (recognition.verifyResult() == TStatus.TR_FAIL) {
				recognition.freeImage();
				return result;
			}
			// 识别成功
			if (status != null && status == TStatus.TR_OK) {
				// Every field is read before the check, and each is stored exactly as returned.
				String name = recognition.getFieldString(TFieldID.SSC_NAME),
						num = recognition.getFieldString(TFieldID.SSC_NUM)
						, shortnum = recognition.getFieldString(TFieldID.SSC_SHORTNUM),
						expire = recognition.getFieldString(TFieldID.SSC_PERIOD),
						bankcode = recognition.getFieldString(TFieldID.SSC_BANKNUM),
						extras = recognition.getResultContent();

				// re-check valid
				if (num != null || name != null) {				
					// Entered when at least one of number and name was read. The other one, and
					// the remaining fields, may be stored as null.
					result = new CaptureResult();
					result.getInfo().setPositions(
							new int[] { workingRect.left, workingRect.top, workingRect.right, workingRect.bottom });
					result.getInfo().setField(TFieldID.SSC_NAME, name);
					result.getInfo().setField(TFieldID.SSC_NUM, num);
					result.getInfo().setField(TFieldID.SSC_SHORTNUM, shortnum);
					result.getInfo().setField(TFieldID.SSC_PERIOD, expire);
					result.getInfo().setField(TFieldID.SSC_BANKNUM, bankcode);
					result.getInfo().setContent(extras);
					// The caller's bitmap is attached. This method never reads config.
					result.setBitmap(bitmap);

					result.getInfo().setNumber(200);
					result.getInfo().setName("识别完成");
				}
			}
		}
		// Reached after an alignment miss, a status that is neither TR_OK nor 400, both key fields
		// null, or success.
		recognition.freeImage();
		return result;
	}

	@Override
	public CaptureResult recognizeDirect(Bitmap bitmap, Rect workingRect,
			FinderView finder, Context context, TRECAPI recognition,
			EngineConfig config) {
		// Same reset and load check as recognize, but no alignment call or verifyResult step
		// follows.
		result = null;
		TStatus status = recognition.loadBitmap(bitmap);
		if (status == TStatus.TR_FAIL) {
			return result;
		}

		// recognise
		status = recognition.startRecognition();
		if (status == TStatus.ERR_HTTP_RECEIVE_400) {
			result = new CaptureResult();
			result.getInfo().setNumber(400);
			result.getInfo().setName("信息检验失败");
			recognition.freeImage();
			return result;
		}

		// 识别成功
		if (status != null && status == TStatus.TR_OK) {
				String name = recognition.getFieldString(TFieldID.SSC_NAME),
						num = recognition.getFieldString(TFieldID.SSC_NUM),
						shortnum = recognition.getFieldString(TFieldID.SSC_SHORTNUM),
						expire = recognition.getFieldString(TFieldID.SSC_PERIOD),
						bankcode = recognition.getFieldString(TFieldID.SSC_BANKNUM),
						extras = recognition.getResultContent();

				// This is the exact inverse of recognize's acceptance test. Only when both number
				// and name are null is the run reported as failed, with code 0.
				if (num == null && name == null) {
					result = new CaptureResult();
					result.getInfo().setNumber(0);
					result.getInfo().setName("识别失败");
				}else{
					result = new CaptureResult();
					result.getInfo().setField(TFieldID.SSC_NAME, name);
					result.getInfo().setField(TFieldID.SSC_NUM, num);
					result.getInfo().setField(TFieldID.SSC_SHORTNUM, shortnum);
					result.getInfo().setField(TFieldID.SSC_PERIOD, expire);
					result.getInfo().setField(TFieldID.SSC_BANKNUM, bankcode);

					result.getInfo().setContent(extras);
					// Positions are stored only when auto capture is off.
					if (!config.isAutoCapture()) {
						result.getInfo().setPositions(
								new int[] { workingRect.left, workingRect.top, workingRect.right, workingRect.bottom });
					}
					result.setBitmap(bitmap);

					result.getInfo().setNumber(200);
					result.getInfo().setName("识别完成");
				}
		} else {
			// Any status other than TR_OK or 400 gives a code-0 result rather than null.
			result = new CaptureResult();
			result.getInfo().setNumber(0);
			result.getInfo().setName("识别失败");
		}
		// Frees the image on success and on both code-0 paths.
		recognition.freeImage();
		return result;
	}

}
