/*
 * Recognizes passports through a TRECAPI handle and copies the passport number, name, sex, ID
 * number, birth date and place, issue and expiry dates, issue place, nation and machine-readable
 * code into a CaptureResult. recognize needs one of four alignment codes and a verifyResult other
 * than TR_FAIL before it reads fields, and returns null on every failure except the 400 status.
 * recognizeDirect skips alignment and verification and reports post-load failures as code 0. Both
 * accept a read only when the passport number and name are both present, attach the caller's
 * bitmap, and call freeImage on each path after a successful load.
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
 * Engine for passport plugin.<br/>
 * 护照识别
 * 
 */
public class PassportEngine implements com.evrozo.engine.RecognitionEngine {
	private static final String TAG = "g";
	/**
	 * Holds the value each call returns. It is reset to null at the start of each method, so
	 * unassigned paths return null.
	 */
	CaptureResult result = null;

	@Override
	public CaptureResult recognize(Bitmap bitmap, Rect workingRect,
			FinderView finder, Context context, TRECAPI recognition,
			EngineConfig config) {
		// Cleared so that an earlier call's result cannot come back on failure.
		result = null;
		// A TR_FAIL load returns null without calling freeImage.
		TStatus status = recognition.loadBitmap(bitmap);
		if (status == TStatus.TR_FAIL) {
			return result;
		}

		// set align line
		int ret = recognition.detectAlignment(workingRect.left, workingRect.top, workingRect.right, workingRect.bottom);
		// The finder always shows the code. Only 0xf, 0x7, 0xb and 0xd let recognition run; any
		// other code ends in a null return.
		finder.setAlignmentLine(ret);

		// recognise
		if (ret == 0xf || ret == 0x7 || ret == 0xb || ret == 0xd) {
			// ERR_HTTP_RECEIVE_400 returns a code-400 result early. Any status other than TR_OK or
			// 400 passes the verify step below and then returns null.
			status = recognition.startRecognition();
			if (status == TStatus.ERR_HTTP_RECEIVE_400) {
				result = new CaptureResult();
				result.getInfo().setNumber(400);
				result.getInfo().setName("信息检验失败");
				recognition.freeImage();
				return result;
			}

			// Checked for every status except 400. TR_FAIL frees the image and returns null.
			if (recognition.verifyResult() == TStatus.TR_FAIL) {
				recognition.freeImage();
				return result;
			}
			// 识别成功
			if (status != null && status == TStatus.TR_OK) {
				String pasno = recognition.getFieldString(TFieldID.PAS_PASNO), name = recognition
						.getFieldString(TFieldID.PAS_NAME)
						, sex = recognition.getFieldString(TFieldID.PAS_SEX),
						idcnum = recognition.getFieldString(TFieldID.PAS_IDCARDNUM),
						birth = recognition.getFieldString(TFieldID.PAS_BIRTH),
						birth_place = recognition.getFieldString(TFieldID.PAS_PLACE_BIRTH),
						date_issue = recognition.getFieldString(TFieldID.PAS_DATE_ISSUE),
						date_expiry = recognition.getFieldString(TFieldID.PAS_DATE_EXPIRY),
						place_issue = recognition.getFieldString(TFieldID.PAS_PLACE_ISSUE),
						nation = recognition.getFieldString(TFieldID.PAS_NATION_NAME),
						machine_rcode = recognition.getFieldString(TFieldID.PAS_MACHINE_RCODE),
						extras = recognition.getResultContent();

				// Both passport number and name must be non-null. If either is missing, the method
				// returns null even though recognition reported TR_OK.
				if (pasno != null && name != null) {				
					result = new CaptureResult();
					result.getInfo().setPositions(
							new int[] { workingRect.left, workingRect.top, workingRect.right, workingRect.bottom });
					result.getInfo().setField(TFieldID.PAS_PASNO, pasno);
					result.getInfo().setField(TFieldID.PAS_NAME, name);
					result.getInfo().setField(TFieldID.PAS_SEX, sex);
					result.getInfo().setField(TFieldID.PAS_IDCARDNUM,
							idcnum);
					result.getInfo().setField(TFieldID.PAS_BIRTH, birth);
					result.getInfo().setField(
							TFieldID.PAS_PLACE_BIRTH, birth_place);
					result.getInfo().setField(
							TFieldID.PAS_DATE_ISSUE,
							date_issue);
					result.getInfo().setField(
							TFieldID.PAS_DATE_EXPIRY,
							date_expiry);
					result.getInfo().setField(
							TFieldID.PAS_PLACE_ISSUE, place_issue);
					result.getInfo().setField(
							TFieldID.PAS_NATION_NAME, nation);
					result.getInfo().setField(
							TFieldID.PAS_MACHINE_RCODE,
							machine_rcode);
					result.getInfo().setContent(extras);
					// The caller's bitmap is attached directly. There is no portrait or
					// debug-image step, and this method never reads config.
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
		// This path makes no alignment check and no verifyResult call.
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
				// Reached only on TR_OK. Every other status except 400 goes to the final else and
				// gets code 0.
				String pasno = recognition.getFieldString(TFieldID.PAS_PASNO),
						name = recognition.getFieldString(TFieldID.PAS_NAME),
						sex = recognition.getFieldString(TFieldID.PAS_SEX),
						idcnum = recognition.getFieldString(TFieldID.PAS_IDCARDNUM),
						birth = recognition.getFieldString(TFieldID.PAS_BIRTH),
						birth_place = recognition.getFieldString(TFieldID.PAS_PLACE_BIRTH),
						date_issue = recognition.getFieldString(TFieldID.PAS_DATE_ISSUE),
						date_expiry = recognition.getFieldString(TFieldID.PAS_DATE_EXPIRY),
						place_issue = recognition.getFieldString(TFieldID.PAS_PLACE_ISSUE),
						nation = recognition.getFieldString(TFieldID.PAS_NATION_NAME),
						machine_rcode = recognition.getFieldString(TFieldID.PAS_MACHINE_RCODE),
						extras = recognition.getResultContent();
				// The same acceptance rule as recognize applies, but a failure here yields a
				// code-0 result instead of null.
				if(pasno != null && name != null){
					result = new CaptureResult();
					result.getInfo().setField(TFieldID.PAS_PASNO, pasno);
					result.getInfo().setField(TFieldID.PAS_NAME, name);
					result.getInfo().setField(TFieldID.PAS_SEX, sex);
					result.getInfo().setField(TFieldID.PAS_IDCARDNUM,
							idcnum);
					result.getInfo().setField(TFieldID.PAS_BIRTH, birth);
					result.getInfo().setField(
							TFieldID.PAS_PLACE_BIRTH, birth_place);
					result.getInfo().setField(
							TFieldID.PAS_DATE_ISSUE, date_issue);
					result.getInfo().setField(
							TFieldID.PAS_DATE_EXPIRY, date_expiry);
					result.getInfo().setField(
							TFieldID.PAS_PLACE_ISSUE, place_issue);
					result.getInfo().setField(TFieldID.PAS_NATION_NAME,
							nation);
					result.getInfo().setField(TFieldID.PAS_MACHINE_RCODE, machine_rcode);

					result.getInfo().setContent(extras);
					// Positions are stored only when auto capture is off.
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
			result = new CaptureResult();
			result.getInfo().setNumber(0);
			result.getInfo().setName("识别失败");
		}
		// Frees the image on success and on both code-0 paths.
		recognition.freeImage();
		return result;
	}

}
