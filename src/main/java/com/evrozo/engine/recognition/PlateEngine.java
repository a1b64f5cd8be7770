/*
 * Reads a licence plate number and plate colour through a TRECAPI handle into a CaptureResult. In
 * recognize, detectAlignment only updates the finder: recognition always runs, and fields are read
 * only when verifyResult returns TR_OK. recognizeDirect skips alignment and verification and turns
 * every post-load failure into a code-0 result. Both methods free the loaded image on each path
 * after a successful load.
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
 * Engine for plate plugin.<br/>
 * 车牌识别
 * 
 */
public class PlateEngine implements com.evrozo.engine.RecognitionEngine {
	private static final String TAG = "f";
	/**
	 * Holds the value each call returns; it is reset to null at the start of each call.
	 */
	CaptureResult result = null;

	@Override
	public CaptureResult recognize(Bitmap bitmap, Rect workingRect,
			FinderView finder, Context context, TRECAPI recognition,
			EngineConfig config) {
		// Cleared so that an earlier call's result cannot be returned when this call fails.
		result = null;
		TStatus status = recognition.loadBitmap(bitmap);
		if (status == TStatus.TR_FAIL) {
			return result;
		}

		// set align line
		int ret = recognition.detectAlignment(workingRect.left, workingRect.top, workingRect.right, workingRect.bottom);
		// Unlike the other engines here, the alignment code only drives the finder display;
		// recognition below runs whatever it is.
		finder.setAlignmentLine(ret);

		// recognise
		status = recognition.startRecognition();
		if (status == TStatus.ERR_HTTP_RECEIVE_400) {
			result = new CaptureResult();
			result.getInfo().setNumber(400);
			result.getInfo().setName("信息检验失败");
			recognition.freeImage();
			return result;
		}

		if (status != null && status == TStatus.TR_OK) {
			// Recognition must have returned TR_OK, and verifyResult must then return TR_OK as
			// well. This is stricter than a test that only rejects TR_FAIL; any other status ends
			// in a null return.
			status = recognition.verifyResult();
			// 识别成功
			if (status != null && status == TStatus.TR_OK) {
				String plate = recognition.getFieldString(TFieldID.LPR_NUM), color = recognition
						.getFieldString(TFieldID.LPR_PLATECOLOR)
						, extras = recognition.getResultContent();

				// A null or empty plate leaves result null.
				if (plate != null && !"".equals(plate)) {				
					result = new CaptureResult();
					result.getInfo().setPositions(
							new int[] { workingRect.left, workingRect.top, workingRect.right, workingRect.bottom });
					result.getInfo().setField(TFieldID.LPR_NUM, plate);
					result.getInfo().setField(TFieldID.LPR_PLATECOLOR, color);
					result.getInfo().setContent(extras);
					result.setBitmap(bitmap);

					result.getInfo().setNumber(200);
					result.getInfo().setName("识别完成");
				}
			}
		}
		recognition.freeImage();
		return result;
	}

	@Override
	public CaptureResult recognizeDirect(Bitmap bitmap, Rect workingRect,
			FinderView finder, Context context, TRECAPI recognition,
			EngineConfig config) {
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
				String plate = recognition.getFieldString(TFieldID.LPR_NUM),
						color = recognition.getFieldString(TFieldID.LPR_PLATECOLOR),
						extras = recognition.getResultContent();
				// Only null counts as failure here, so an empty plate string still produces a
				// code-200 result.
				if(plate != null){
					result = new CaptureResult();
					result.getInfo().setField(TFieldID.LPR_NUM, plate);
					result.getInfo().setField(TFieldID.LPR_PLATECOLOR, color);
					result.getInfo().setContent(extras);
					if (!config.isAutoCapture()) {
						result.getInfo().setPositions(
								new int[] { workingRect.left, workingRect.top, workingRect.right, workingRect.bottom });
					}
					result.setBitmap(bitmap);

					result.getInfo().setNumber(200);
					result.getInfo().setName("识别完成");
				}else{
					result = new CaptureResult();
					result.getInfo().setNumber(0);
					result.getInfo().setName("识别失败");
				}
		} else {
			// Any status other than TR_OK or 400 gives a code-0 result.
			result = new CaptureResult();
			result.getInfo().setNumber(0);
			result.getInfo().setName("识别失败");
		}
		// Frees the image on every path that gets past the load, except the 400 path, which frees
		// it before its early return.
		recognition.freeImage();
		return result;
	}

}
