/*
 * Maps the engine id set through setEngineId to a RecognitionEngine and runs it on a bitmap.
 * recognizeScan uses the engine's recognize and recognizeTake uses its recognizeDirect, each
 * passing its arguments through unchanged. A new engine object is made on every call, so none is
 * reused between calls. The id must be set before either call, or both return null.
 */
package com.evrozo.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.evrozo.android.cameraview.CaptureResult;
import com.evrozo.android.cameraview.FinderView;
import com.evrozo.engine.recognition.BankCardEngine;
import com.evrozo.engine.recognition.BusinessLicenseEngine;
import com.evrozo.engine.recognition.DriverLicenseEngine;
import com.evrozo.engine.recognition.IdCardEngine;
import com.evrozo.engine.recognition.PassportEngine;
import com.evrozo.engine.recognition.PlateEngine;
import com.evrozo.engine.recognition.SscEngine;
import com.evrozo.engine.recognition.TravelDocumentEngine;
import com.syrirex.TRECAPI;
import com.syrirex.TengineID;

/**
 * Picks the recognition engine for the engine id and runs its scan or take path. An id with no
 * engine (or none set) gives a null result, the same as nothing recognized.
 */
public class RecognitionHelper {
    private TengineID engineId;

    /**
     * Returns this so the id can be set and a recognize call made in one chain.
     */
    public RecognitionHelper setEngineId(TengineID engineId) {
        this.engineId = engineId;
        return this;
    }

    /**
     * 扫描识别（预览帧）
     */
    public CaptureResult recognizeScan(Bitmap bitmap, Rect rect, FinderView finder, Context context,
                                       TRECAPI recognition, EngineConfig config) {
        // A null engine gives a null result without touching the bitmap or the TRECAPI instance.
        RecognitionEngine engine = createEngine();
        return engine == null ? null : engine.recognize(bitmap, rect, finder, context, recognition, config);
    }

    /**
     * 拍照识别
     */
    public CaptureResult recognizeTake(Bitmap bitmap, Rect rect, FinderView finder, Context context,
                                       TRECAPI recognition, EngineConfig config) {
        RecognitionEngine engine = createEngine();
        return engine == null ? null : engine.recognizeDirect(bitmap, rect, finder, context, recognition, config);
    }

    private RecognitionEngine createEngine() {
        // This check comes first because a switch on a null enum throws NullPointerException.
        if (engineId == null) {
            return null;
        }
        switch (engineId) {
            // Two ids fall through to the same engine class, which gets the same arguments for
            // either one.
            case TIDCARD2:
            case TIDCARDBACK:
                return new IdCardEngine();
            case TIDLPR:
                return new PlateEngine();
            case TIDBANK:
                return new BankCardEngine();
            case TIDJSZCARD:
                return new DriverLicenseEngine();
            case TIDSSCCARD:
                return new SscEngine();
            case TIDPASSPORT:
                return new PassportEngine();
            case TIDBIZLIC:
                return new BusinessLicenseEngine();
            case TIDEEPHK:
                return new TravelDocumentEngine();
            default:
                // TIDXSZCARD and TIDTICKET have no engine here.
                return null;
        }
    }
}
