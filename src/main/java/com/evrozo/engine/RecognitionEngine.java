package com.evrozo.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.evrozo.android.cameraview.CaptureResult;
import com.evrozo.android.cameraview.FinderView;
import com.syrirex.TRECAPI;

/**
 * One card type's recognition on a bitmap, through the TRECAPI engine.
 */
public interface RecognitionEngine {

    /**
     * Scan path for preview frames: the card must first line up with workingRect.
     */
    CaptureResult recognize(Bitmap bitmap, Rect workingRect, FinderView finder, Context context,
                            TRECAPI recognition, EngineConfig config);

    /**
     * Direct path for a taken picture, with no alignment check.
     */
    CaptureResult recognizeDirect(Bitmap bitmap, Rect workingRect, FinderView finder, Context context,
                                  TRECAPI recognition, EngineConfig config);
}
