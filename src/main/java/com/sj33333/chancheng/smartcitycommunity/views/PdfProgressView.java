package com.sj33333.chancheng.smartcitycommunity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin loading bar across the top of a page: the filled part is progress (0 to 100) of the width.
 */
public class PdfProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public PdfProgressView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#3273df"));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
