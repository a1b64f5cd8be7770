/*
 * Recognizes identity cards from a bitmap through a TRECAPI handle and packs the fields it reads
 * into a CaptureResult. Both entry points load the bitmap, run recognition and copy the number,
 * name, sex, folk, birthday, address, pass number, period and issue fields. Each path after a
 * successful load calls freeImage once before returning. recognize is gated by detectAlignment and
 * verifyResult and returns null on every failure except the 400 status. recognizeDirect skips both
 * checks and reports later failures as a result with code 0. Code 200 marks success.
 */
package com.evrozo.engine.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.syrirex.TFieldID;
import com.syrirex.TParam;
import com.syrirex.TRECAPI;
import com.syrirex.TStatus;
import com.syrirex.TengineID;
import com.evrozo.android.cameraview.CaptureResult;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;

/**
 * Engine for idcard plugin.<br/>
 * 身份证识别
 * 
 */
public class IdCardEngine implements com.evrozo.engine.RecognitionEngine {

	/**
	 * Holds the value each call returns. Both methods reset it to null first, so any path that
	 * never assigns it returns null.
	 */
	CaptureResult result = null;

	@Override
	public CaptureResult recognize(Bitmap bitmap, Rect workingRect,
			FinderView finder, Context context, TRECAPI recognition,
			EngineConfig config) {
		// Cleared so that a result from an earlier call cannot be returned when this call fails.
		result = null;
		// A TR_FAIL load returns null at once, before any freeImage call; any other status goes
		// on.
		TStatus status = recognition.loadBitmap(bitmap);
		if (status == TStatus.TR_FAIL) {
			return result;
		}
		int ret = recognition.detectAlignment(workingRect.left,
				workingRect.top, workingRect.right, workingRect.bottom);
		// The finder shows whatever code comes back. Only 0xf, 0x7, 0xb and 0xd let recognition
		// run; any other code skips to freeImage and returns null.
		finder.setAlignmentLine(ret);

		// recognise
		if (ret == 0xf || ret == 0x7 || ret == 0xb || ret == 0xd) {
			// Three outcomes follow. ERR_HTTP_RECEIVE_400 builds a code-400 result. TR_OK goes on
			// to read fields. Any other status falls through to a null return.
			status = recognition.startRecognition();
			if (status == TStatus.ERR_HTTP_RECEIVE_400) {
				result = new CaptureResult();
				result.getInfo().setNumber(400);
				result.getInfo().setName("信息检验失败");
				recognition.freeImage();
				return result;
			}

			// Runs for every status except 400, including a status that is not TR_OK. A TR_FAIL
			// here frees the image and returns null.
			if (recognition.verifyResult() == TStatus.TR_FAIL) {
				recognition.freeImage();
				return result;
			}
			// 识别成功
			if (status != null && status == TStatus.TR_OK) {
				// Every string is read before any check. Only num is tested below; the others are
				// stored as returned, null included.
				String num = recognition.getFieldString(TFieldID.NUM),
						name = recognition.getFieldString(TFieldID.NAME),
						birth = recognition.getFieldString(TFieldID.BIRTHDAY),
						address = recognition.getFieldString(TFieldID.ADDRESS),
						folk = recognition.getFieldString(TFieldID.FOLK),
						sex = recognition.getFieldString(TFieldID.SEX),
						numpass = recognition.getFieldString(TFieldID.IDC_PASS_NUM),
						expireDate = recognition.getFieldString(TFieldID.PERIOD),
						issueOffice = recognition.getFieldString(TFieldID.ISSUE),
						extras = recognition.getResultContent();
				TengineID engineID = recognition
						.getEngineType();

				// re-check valid
				// 身份证号
				if (num != null) {
					// A result is built only when the ID number was read. A null number leaves
					// result null, so the method returns null despite TR_OK.
					result = new CaptureResult();
					// portrait picture
					byte[] portrait = recognition.getPortraitData();
					int portraitLen = recognition.getPortraitLength();

					// The portrait is decoded only when both the reported length and the array are
					// non-empty. Any exception is printed and leaves the thumbnail unset; the
					// recognition itself does not fail.
					if (portraitLen > 0 && portrait != null
							&& portrait.length > 0) {
						try {
							Bitmap img = BitmapFactory.decodeByteArray(
									portrait, 0, portraitLen);
							result.setThumbnail(img);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// idc info
					result.getInfo().setPositions(
							new int[] {
									workingRect.left,
									workingRect.top,
									workingRect.right,
									workingRect.bottom
							});
					// The positions set just above are the workingRect edges in left, top, right,
					// bottom order. In this method they are always stored, while recognizeDirect
					// stores them only when auto capture is off.
					result.getInfo().setField(TFieldID.NAME,
							name);
					result.getInfo().setField(TFieldID.SEX,
							sex);
					result.getInfo().setField(TFieldID.FOLK,
							folk);
					result.getInfo().setField(
							TFieldID.BIRTHDAY, birth);
					result.getInfo().setField(
							TFieldID.ADDRESS, address);
					result.getInfo().setField(TFieldID.NUM,
							num);
					result.getInfo().setField(
							TFieldID.IDC_PASS_NUM, numpass);
					result.getInfo().setField(
							TFieldID.PERIOD, expireDate);
					result.getInfo().setField(
							TFieldID.ISSUE, issueOffice);
					result.getInfo().setContent(extras);
					// TIDCARD2 maps to IDFRONT and TIDCARDBACK maps to IDBACK. Any other engine
					// type, or null, maps to IDNONE.
					if (engineID != null && (engineID == TengineID.TIDCARD2 || engineID == TengineID.TIDCARDBACK))
						result.getInfo().setCardType(engineID == TengineID.TIDCARD2 ? InfoCollection.IDCardType.IDFRONT : InfoCollection.IDCardType.IDBACK);
					else
						result.getInfo().setCardType(InfoCollection.IDCardType.IDNONE);
					// With preview shown, the status slot gets the engine's T_SET_CHECKCOPY_MODE
					// parameter; otherwise no status is set here.
					if (config.isShowPreview()) {
						int machineCode = recognition.getParam(TParam.T_SET_CHECKCOPY_MODE);
						result.getInfo().setStatus(machineCode);
					}

					// photo
					if (config.isDebugMode()) {
						// This assigns config.maxFieldCount to the TMAX constant itself before it
						// is passed to getFieldImage. The value therefore stays on TMAX after this
						// call. If the returned image is empty or fails to decode, no bitmap is
						// set.
						TFieldID os = TFieldID.TMAX;
						os.value = config.maxFieldCount;

						byte[] idPhoto = recognition.getFieldImage(os);
						int idPhotoLen = recognition
								.getFieldImageLength();
						if (idPhotoLen > 0 && idPhoto != null
								&& idPhoto.length > 0) {
							try {
								Bitmap img = BitmapFactory.decodeByteArray(
										idPhoto, 0, idPhotoLen);
								result.setBitmap(img);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						// Outside debug mode the caller's own input bitmap is attached.
						result.setBitmap(bitmap);
					}

					result.getInfo().setNumber(200);
					result.getInfo().setName("识别完成");
				}
			}
		}
		// Reached after an alignment miss, a status that is neither TR_OK nor 400, a null number,
		// or success; each of these frees the image here.
		recognition.freeImage();
		return result;
	}

	@Override
	public CaptureResult recognizeDirect(Bitmap bitmap, Rect workingRect,
			FinderView finder, Context context, TRECAPI recognition,
			EngineConfig config) {
		// Unlike recognize, this path makes no detectAlignment call, no finder update and no
		// verifyResult check.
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
			// Reached only on TR_OK. Any other status except 400 lands in the final else and
			// yields a code-0 result rather than null.
			String num = recognition.getFieldString(TFieldID.NUM),
					name = recognition
							.getFieldString(TFieldID.NAME),
					birth = recognition
							.getFieldString(TFieldID.BIRTHDAY),
					address = recognition
							.getFieldString(TFieldID.ADDRESS),
					folk = recognition
							.getFieldString(TFieldID.FOLK),
					sex = recognition
							.getFieldString(TFieldID.SEX),
					numpass = recognition
							.getFieldString(TFieldID.IDC_PASS_NUM),
					expireDate = recognition
							.getFieldString(TFieldID.PERIOD),
					issueOffice = recognition
							.getFieldString(TFieldID.ISSUE),
					extras = recognition.getResultContent();
			TengineID engineID = recognition
					.getEngineType();

			// re-check valid
			// 身份证号
			if (num != null) {
				// Apart from the position handling, the fields, portrait, card type, preview
				// status and debug bitmap follow the same rules as recognize.
				result = new CaptureResult();
				// portrait picture
				byte[] portrait = recognition.getPortraitData();
				int portraitLen = recognition.getPortraitLength();

				if (portraitLen > 0 && portrait != null
						&& portrait.length > 0) {
					try {
						Bitmap img = BitmapFactory.decodeByteArray(
								portrait, 0, portraitLen);
						result.setThumbnail(img);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// idc info
				result.getInfo().setField(TFieldID.NAME,
						name);
				result.getInfo().setField(TFieldID.SEX,
						sex);
				result.getInfo().setField(TFieldID.FOLK,
						folk);
				result.getInfo().setField(
						TFieldID.BIRTHDAY, birth);
				result.getInfo().setField(
						TFieldID.ADDRESS, address);
				result.getInfo().setField(TFieldID.NUM,
						num);
				result.getInfo().setField(
						TFieldID.IDC_PASS_NUM, numpass);
				result.getInfo().setField(
						TFieldID.PERIOD, expireDate);
				result.getInfo().setField(
						TFieldID.ISSUE, issueOffice);
				result.getInfo().setContent(extras);
				if (engineID != null && (engineID == TengineID.TIDCARD2 || engineID == TengineID.TIDCARDBACK))
					result.getInfo().setCardType(engineID == TengineID.TIDCARD2 ? InfoCollection.IDCardType.IDFRONT : InfoCollection.IDCardType.IDBACK);
				else
					result.getInfo().setCardType(InfoCollection.IDCardType.IDNONE);
				// With auto capture on, this result carries no positions from this call.
				if (!config.isAutoCapture()) {
					result.getInfo().setPositions(
							new int[] {
									workingRect.left,
									workingRect.top,
									workingRect.right,
									workingRect.bottom
							});
				}
				if (config.isShowPreview()) {
					int machineCode = recognition.getParam(TParam.T_SET_CHECKCOPY_MODE);
					result.getInfo().setStatus(machineCode);
				}

				// photo
				if (config.isDebugMode()) {
					TFieldID os = TFieldID.TMAX;
					os.value = config.maxFieldCount;

					byte[] idPhoto = recognition.getFieldImage(os);
					int idPhotoLen = recognition
							.getFieldImageLength();
					if (idPhotoLen > 0 && idPhoto != null
							&& idPhoto.length > 0) {
						try {
							Bitmap img = BitmapFactory.decodeByteArray(
									idPhoto, 0, idPhotoLen);
							result.setBitmap(img);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} else {
					result.setBitmap(bitmap);
				}

				result.getInfo().setNumber(200);
				result.getInfo().setName("识别完成");
			} else {
				// A TR_OK run without an ID number yields code 0 with a failure message, where
				// recognize would return null.
				result = new CaptureResult();
				result.getInfo().setNumber(0);
				result.getInfo().setName("识别失败");
			}
		} else {
			result = new CaptureResult();
			result.getInfo().setNumber(0);
			result.getInfo().setName("识别失败");
		}
		// Every path after the load, success or failure, frees the image here except the early 400
		// return, which frees it itself.
		recognition.freeImage();
		return result;
	}

}
