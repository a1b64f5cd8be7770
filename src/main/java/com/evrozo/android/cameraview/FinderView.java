/*
 * Draws a camera-preview overlay and recomputes where its framing rectangle goes from the current
 * canvas size on every draw. onDraw first turns the percentage settings into framingRect, then
 * paints in stacking order: the mask outside the rectangle (solid color or a bitmap with the
 * rectangle cleared), the border, the corner brackets, the alignment lines, the tip text, the tip
 * bitmap, the size text and the scaled decoded bitmap. Every step shares one Paint, so each sets
 * its own style, color and stroke width first. framingRect is assigned only in onDraw, so the draw
 * helpers and getmFramingRect need a draw to have run first. Text setters null the cached
 * StaticLayouts so the next draw rebuilds them.
 */
package com.evrozo.android.cameraview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

public final class FinderView extends View {
    /**
     * 预览遮罩bitmap
     */
    private Bitmap backgroundBitmap;

    /**
     * 解码后数据的bitmap
     */
    private Bitmap decodeBitmap;

    /** 对齐线可见性(上) */
    private boolean topLineVisible = false;
    /**
     * Set together from the bit mask in setAlignmentLine; a hidden line is still drawn, only with
     * alpha 0.
     */
    private boolean bottomLineVisible = false;
    private boolean leftLineVisible = false;
    private boolean rightLineVisible = false;

    /** 使用背景图还是使用颜色作为背景 */
    private boolean useBitmapBackground = false;

    /** 是否开启对齐线绘制 */
    private boolean alignmentEnabled;

    /** 扫描框 */
    private Rect framingRect;

    /** 提示文字 */
    private String tipText;

    /** 提示文字的画笔 */
    private TextPaint tipPaint;

    /** 预览或拍照的宽高文字 */
    private String preOrPicText;

    /** 外部传入的图片（可以是logo、或教程提示引导图） */
    private Bitmap tipBitmap;

    /**
     * Copied from the canvas in onDraw just before calculateFramingRect, which reads them to
     * detect landscape.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Held in pixels (16sp converted) and mirrored into tipPaint by its setter.
     */
    private int tipTextSize;
    private int tipTextColor;

    /**
     * Percent of view width; calculateFramingRect returns an all-zero rect if this or any other
     * input is 0 or below.
     */
    private int rectCenterXPercent;

    private int rectCenterYPercent;

    /**
     * Width is a percent of view width, height a percent of the rectangle's own width; the
     * portrait pair is used only when the view is strictly taller than wide, so a square view uses
     * the landscape pair.
     */
    private int rectPortraitWidthPercent;
    private int rectPortraitHeightPercentByWidth;
    private int rectLandscapeWidthPercent;
    private int rectLandscapeHeightPercentByWidth;

    /**
     * A value of 0 makes drawSolidMask paint nothing.
     */
    private int maskColor;
    private int cornerColor;
    private int cornerLength;
    private int cornerSize;
    /**
     * Half of cornerSize, kept in step by setmCornerSize; it pushes the bracket strokes outward so
     * they meet squarely, and it trims the alignment lines to end where the brackets end.
     */
    private float cornerOffset;
    private int framingColor;
    private int alignmentColor;
    private int alignmentWidth;
    /**
     * Zero or below skips the border in drawFramingRect.
     */
    private int framingStrokeWidth;

    private Paint paint;

    /**
     * Built on first draw with the canvas width at that time and reused until a setter sets it
     * back to null.
     */
    private StaticLayout tipLayout;

    private StaticLayout preTextLayout;

    private Drawable drawable;

    private Context context;

    public FinderView(Context context) {
        super(context);
        this.context = context;
        initDefaults();
    }

    /**
     * 初始化扫描框参数 矩形扫描框的位置按自定义view宽高的百分比来计算
     */
    private void initDefaults() {
        // With these defaults a 1080x1920 portrait view gets a frame 85% of 1080 = 918px wide and
        // 63% of that, about 578px, tall, centered at (540, 864).
        rectCenterXPercent = 50;
        rectCenterYPercent = 45;

        rectPortraitWidthPercent = 85;
        rectPortraitHeightPercentByWidth = 63;

        rectLandscapeWidthPercent = 65;
        rectLandscapeHeightPercentByWidth = 63;

        // 默认半透明背景色
        maskColor = Color.parseColor("#88888888");

        // 扫描框边线为不透明的白色
        paint = new Paint();
        paint.setAntiAlias(true);
        framingStrokeWidth = convertDpToPx(context, 1);
        framingColor = Color.WHITE;

        // 扫描框四角线的颜色
        cornerColor = Color.YELLOW;
        // 扫描框四角线的长度
        cornerLength = convertDpToPx(context, 20);
        // 扫描框四角线的宽度
        cornerSize = convertDpToPx(context, 3);

        // For example, 3dp at density 3 is 9px, so the offset is 4.5px.
        cornerOffset = (cornerSize * 1f) / 2;

        // 允许开启对齐线的绘制
        alignmentEnabled = true;
        // 对齐线的默认绿色
        alignmentColor = Color.GREEN;
        // 对齐线的宽度
        alignmentWidth = convertDpToPx(context, 2);

        // 提示文字的颜色
        // 提示文字的大小 -sp
        tipPaint = new TextPaint();
        tipPaint.setAntiAlias(true);
        tipText = null;

        tipTextSize = convertSpToPx(context, 16);
        tipTextColor = Color.WHITE;

        tipPaint.setTextSize(tipTextSize);
        tipPaint.setColor(tipTextColor);
    }

    private void drawAlignmentLines(Canvas canvas) {

        if (!alignmentEnabled) {
            return;
        }

        // setColor also resets alpha from the color, so the per-line setAlpha calls must come
        // after it.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(alignmentColor);
        paint.setStrokeWidth(alignmentWidth);

        if (leftLineVisible) {
            paint.setAlpha(0xFF);
        } else {
            paint.setAlpha(0x00);
        }
        // Runs from where the top-left vertical bracket ends (top - offset + cornerLength) to
        // where the bottom-left one ends, so the line joins both brackets exactly.
        canvas.drawLine(framingRect.left,
                framingRect.top + cornerLength - cornerOffset,
                framingRect.left,
                framingRect.bottom - cornerLength + cornerOffset, paint);

        if (topLineVisible) {
            paint.setAlpha(0xFF);
        } else {
            paint.setAlpha(0x00);
        }
        canvas.drawLine(framingRect.left + cornerLength - cornerOffset,
                framingRect.top,
                framingRect.right - cornerLength + cornerOffset,
                framingRect.top, paint);

        if (rightLineVisible) {
            paint.setAlpha(0xFF);
        } else {
            paint.setAlpha(0x00);
        }
        canvas.drawLine(framingRect.right,
                framingRect.top + cornerLength - cornerOffset,
                framingRect.right,
                framingRect.bottom - cornerLength + cornerOffset, paint);

        if (bottomLineVisible) {
            paint.setAlpha(0xFF);
        } else {
            paint.setAlpha(0x00);
        }
        canvas.drawLine(framingRect.left + cornerLength - cornerOffset,
                framingRect.bottom,
                framingRect.right - cornerLength + cornerOffset,
                framingRect.bottom, paint);
    }

    /**
     * 绘制扫描框边线
     *
     * @param canvas  画布
     */
    private void drawFramingRect(Canvas canvas) {
        if (framingStrokeWidth > 0) {
            // 设置扫描框画笔风格，不填充
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(framingColor);
            paint.setStrokeWidth(framingStrokeWidth);
            canvas.drawRect(framingRect, paint);
        }
    }

    /**
     * 绘制四个角
     *
     * @param canvas 画布
     */
    private void drawCorners(Canvas canvas) {
        // Skipped when cornerSize is 0 or below. Each horizontal stroke starts cornerOffset
        // outside the corner, so it covers the square end of the vertical stroke centered on the
        // edge; with left=100, cornerSize=9 and cornerLength=60, the top-left horizontal runs from
        // 95.5 to 155.5, flush with the vertical stroke's outer side at 95.5.
        if (cornerOffset > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(cornerColor);
            paint.setStrokeWidth(cornerSize);

            // 左上角
            canvas.drawLine(framingRect.left - cornerOffset,
                    framingRect.top,
                    framingRect.left - cornerOffset + cornerLength,
                    framingRect.top, paint);
            canvas.drawLine(framingRect.left,
                    framingRect.top - cornerOffset,
                    framingRect.left,
                    framingRect.top - cornerOffset + cornerLength, paint);

            // 右上角
            canvas.drawLine(framingRect.right + cornerOffset,
                    framingRect.top,
                    framingRect.right + cornerOffset - cornerLength,
                    framingRect.top, paint);
            canvas.drawLine(framingRect.right,
                    framingRect.top - cornerOffset,
                    framingRect.right,
                    framingRect.top - cornerOffset + cornerLength, paint);

            // 左下角
            canvas.drawLine(framingRect.left - cornerOffset,
                    framingRect.bottom,
                    framingRect.left - cornerOffset + cornerLength,
                    framingRect.bottom, paint);
            canvas.drawLine(framingRect.left,
                    framingRect.bottom + cornerOffset,
                    framingRect.left,
                    framingRect.bottom + cornerOffset - cornerLength, paint);

            // 右下角
            canvas.drawLine(framingRect.right + cornerOffset,
                    framingRect.bottom,
                    framingRect.right + cornerOffset - cornerLength,
                    framingRect.bottom, paint);
            canvas.drawLine(framingRect.right,
                    framingRect.bottom + cornerOffset,
                    framingRect.right,
                    framingRect.bottom + cornerOffset - cornerLength, paint);
        }
    }

    /**
     * 绘制扫描框之外的半透明遮罩部分 上下左右
     *
     * @param canvas 画布
     */
    private void drawMask(Canvas canvas) {
        // useBitmapBackground picks the variant; drawBackgroundBitmap itself falls back to the
        // solid mask when it has no bitmap.
        if (useBitmapBackground) {
            drawBackgroundBitmap(canvas);
        } else {
            drawSolidMask(canvas);
        }
    }

    /**
     *   绘制纯色背景
     */
    private void drawSolidMask(Canvas canvas) {
        // 扫描框外部的背景颜色-半透明颜色 全宽top 半宽*n left/right 全宽 bottom
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Four bands tile the area outside the frame without overlap: a full-width band above top,
        // left and right bands spanning rows top to bottom+1 (the right one starting at right+1),
        // and a full-width band from bottom+1 down.
        if (maskColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawRect(0, 0, width, framingRect.top, paint);
            canvas.drawRect(0, framingRect.top, framingRect.left,
                    framingRect.bottom + 1, paint);
            canvas.drawRect(framingRect.right + 1, framingRect.top, width,
                    framingRect.bottom + 1, paint);
            canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);
        }
    }

    /**
     * 在扫描框上方绘制文字提示，空间不足时绘制在扫描框内顶部
     *
     * @param canvas 画布
     */
    private void drawTipText(Canvas canvas) {
        if (TextUtils.isEmpty(tipText)) {
            return;
        }

        if (null == tipLayout) {
            // Centered across the whole canvas width and wrapped to it, so long tips break into
            // several lines.
            tipLayout = new StaticLayout(tipText, tipPaint, canvas.getWidth(),
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        }

        canvas.save();
        // Places the text 12px above the frame; if it would start above the canvas, it goes 12px
        // inside the frame's top instead. With top=200 and layout height 60 the offset is 128;
        // with top=40 it would be -32, so 52 is used.
        int tipPaddingTop = framingRect.top - 12 - tipLayout.getHeight();

        if (tipPaddingTop < 0) {
            tipPaddingTop = framingRect.top + 12;
        }
        canvas.translate(0, tipPaddingTop);
        tipLayout.draw(canvas);
        canvas.restore();
    }

    public void drawBackgroundBitmap(Canvas canvas) {

        if (backgroundBitmap == null || !useBitmapBackground) {
            drawSolidMask(canvas);
            return;
        }

        // A separate Paint so the CLEAR transfer mode set below never reaches the shared paint
        // used by the other steps.
        Paint mPaint = new Paint();
        Point size = new Point();
        size.x = canvas.getWidth();
        size.y = canvas.getHeight();
        // Stretches the whole bitmap over the full canvas, then clears framingRect to transparent
        // so the preview shows through the frame.
        canvas.drawBitmap(backgroundBitmap,
                null,
                new Rect(0, 0, size.x, size.y),
                mPaint);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(porterDuffXfermode);
        canvas.drawRect(framingRect, mPaint);
    }

    public void drawPreText(Canvas canvas) {
        if (TextUtils.isEmpty(preOrPicText)) {
            return;
        }

        // Fixed 21px white text, built once per string until setPreOrPicSize clears it.
        if (null == preTextLayout) {
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(21.0f);
            textPaint.setColor(Color.WHITE);
            preTextLayout = new StaticLayout(preOrPicText, textPaint, canvas.getWidth(),
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        }

        canvas.save();
        // Puts the text 7px below the frame; if it would run past the canvas bottom, it moves
        // inside the frame 7px above its bottom edge. With canvas height 1920, layout height 25
        // and bottom 1900: 1907 > 1895, so 1868 is used.
        int bottom = framingRect.bottom + 7;
        if (bottom > canvas.getHeight() - preTextLayout.getHeight()) {
            bottom = framingRect.bottom - 7 - preTextLayout.getHeight();
        }
        canvas.translate(0, bottom);
        preTextLayout.draw(canvas);
        canvas.restore();
    }

    public void drawTipBitmap(Canvas canvas) {
        // Stretched to fill exactly the framing rectangle, drawn above the text and the mask.
        if (null != this.tipBitmap && null != framingRect) {
            Paint paint = new Paint();
            canvas.drawBitmap(tipBitmap, null, new Rect(framingRect.left, framingRect.top, framingRect.right, framingRect.bottom), paint);
        }
    }

    public int getRectCenterXPercent() {
        return rectCenterXPercent;
    }

    public int getRectCenterYPercent() {
        return rectCenterYPercent;
    }

    public int getRectLandscapeHeightPercentByWidth() {
        return rectLandscapeHeightPercentByWidth;
    }

    public int getRectLandscapeWidthPercent() {
        return rectLandscapeWidthPercent;
    }

    public int getRectPortraitHeightPercentByWidth() {
        return rectPortraitHeightPercentByWidth;
    }

    public int getRectPortraitWidthPercent() {
        return rectPortraitWidthPercent;
    }

    public Bitmap getTipBitmapToRect() {
        return tipBitmap;
    }

    public int getmAlignmentColor() {
        return alignmentColor;
    }

    public int getmAlignmentWidth() {
        return alignmentWidth;
    }

    public int getmCornerColor() {
        return cornerColor;
    }

    public int getmCornerLength() {
        return cornerLength;
    }

    public int getmCornerSize() {
        return cornerSize;
    }

    public Rect getmFramingRect() {
        return framingRect;
    }

    public int getmMaskColor() {
        return maskColor;
    }

    public int getmTipTextColor() {
        return tipTextColor;
    }

    public int getmTipTextSize() {
        return tipTextSize;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        viewWidth = width;
        viewHeight = height;
        int rectWidthPercent;
        int rectHeightPercent;
        // framingRect is rebuilt on every draw, so the percentage setters, which do not
        // invalidate, take effect on the next redraw.
        rectWidthPercent = viewHeight > viewWidth ? rectPortraitWidthPercent : rectLandscapeWidthPercent;
        rectHeightPercent = viewHeight > viewWidth ? rectPortraitHeightPercentByWidth : rectLandscapeHeightPercentByWidth;

        framingRect = calculateFramingRect(width, height,
                rectCenterXPercent, rectCenterYPercent,
                rectWidthPercent, rectHeightPercent);

        // 绘制遮罩层
        drawMask(canvas);
        // 绘制扫描框
        drawFramingRect(canvas);
        // 画四个角
        drawCorners(canvas);
        // 画对齐线
        drawAlignmentLines(canvas);
        // 文字
        drawTipText(canvas);
        // 画图片
        drawTipBitmap(canvas);
        // 预览宽高/拍照宽高
        drawPreText(canvas);
        // 画解码bitmap
        drawDecodeBitmap(canvas);
    }

    public void setAlignmentLine(int align) {
        // Bit 1 is top, 2 left, 4 bottom and 8 right; for example align=5 shows the top and bottom
        // lines only.
        topLineVisible = (align & 0x01) == 0x01;

        leftLineVisible = (align & 0x2) == 0x2;

        bottomLineVisible = (align & 0x4) == 0x4;

        rightLineVisible = (align & 0x8) == 0x8;

        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setDecodeBitmap(Bitmap bitmap) {
        decodeBitmap = bitmap;
        postInvalidate();
    }

    public void setPreOrPicSize(String preOrPicText) {
        this.preOrPicText = preOrPicText;
        // Drops the cached layout; nothing is redrawn until the next invalidate.
        preTextLayout = null;
    }

    public void setRectCenterXPercent(int rectCenterXPercent) {
        this.rectCenterXPercent = rectCenterXPercent;
    }

    public void setRectCenterYPercent(int rectCenterYPercent) {
        this.rectCenterYPercent = rectCenterYPercent;
    }

    public void setRectLandscapeHeightPercentByWidth(int rectLandscapeHeightPercentByWidth) {
        this.rectLandscapeHeightPercentByWidth = rectLandscapeHeightPercentByWidth;
    }

    public void setRectLandscapeWidthPercent(int rectLandscapeWidthPercent) {
        this.rectLandscapeWidthPercent = rectLandscapeWidthPercent;
    }

    public void setRectPortraitHeightPercentByWidth(int rectPortraitHeightPercentByWidth) {
        this.rectPortraitHeightPercentByWidth = rectPortraitHeightPercentByWidth;
    }

    public void setRectPortraitWidthPercent(int rectPortraitWidthPercent) {
        this.rectPortraitWidthPercent = rectPortraitWidthPercent;
    }

    public void setTipBitmapToRect(Bitmap bitmap) {
        tipBitmap = bitmap;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        tipLayout = null;
    }

    public void setmAlignmentColor(int alignmentColor) {
        this.alignmentColor = alignmentColor;
    }

    public void setmAlignmentWidth(int alignmentWidth) {
        this.alignmentWidth = alignmentWidth;
    }

    public void setmCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public void setmCornerLength(int cornerLength) {
        this.cornerLength = cornerLength;
    }

    public void setmCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
        // Keeps the half-width offset in step; a size of 0 makes the offset 0, which disables
        // corner drawing.
        this.cornerOffset = (cornerSize * 1f) / 2;
    }

    public void setmMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setmTipTextColor(int tipTextColor) {
        this.tipTextColor = tipTextColor;
        // The cached layout holds the old paint state, so it is cleared to be rebuilt with the new
        // color.
        tipPaint.setColor(tipTextColor);
        tipLayout = null;
    }

    public void setmTipTextSize(int tipTextSize) {
        this.tipTextSize = tipTextSize;
        tipPaint.setTextSize(tipTextSize);
        tipLayout = null;
    }

    /**
     * Shrinks the requested width in up to three steps before converting to pixels. A 1920x1080
     * landscape view with centre 50/45, width 65% and height 63% passes every check: half height
     * 393 is under the 486px margin and full height 786 is under 972, so only the centre moves to
     * 50%, giving left 336, top 146, right 1584, bottom 933.
     */
    private Rect calculateFramingRect(int width, int height,
                                      float centerXPercent,
                                      float centerYPercent,
                                      float rectWidthPercent, float rectHeightPercentByWidth) {
        Rect rect = new Rect();

        if (width <= 0 || height <= 0 || centerXPercent <= 0 || centerYPercent <= 0 || rectWidthPercent <= 0 || rectHeightPercentByWidth <= 0) {
            return rect;
        }

        // 矩形宽度百分比不超过中心点到较近左右边缘距离的两倍
        float maxWidthPercent = (centerXPercent > 50 ? 100f - centerXPercent : centerXPercent) * 2f;
        if (rectWidthPercent > maxWidthPercent) {
            rectWidthPercent = maxWidthPercent;
        }
        // 中心点到较近上下边缘的距离（百分比 * 高度）
        float centerYSpace = (centerYPercent > 50 ? 100f - centerYPercent : centerYPercent) * height;
        // 若矩形高度的一半超过中心点到较近上下边缘的距离，则按该距离缩小宽度
        if (width * rectWidthPercent / 100 * rectHeightPercentByWidth / 100 / 2f > centerYSpace / 100) {
            // Solves for the width percent whose half height equals the margin: width% = 2 *
            // margin / (heightByWidth / 100) / viewWidth * 100.
            rectWidthPercent = (2f * centerYSpace / 100) / (rectHeightPercentByWidth / 100) / width * 100;
        }
        // 横屏扫码易产生遮挡
        if (viewWidth > viewHeight) {
            float height1 = ((float) height) * 0.9f;
            if ((width * rectWidthPercent / 100 * rectHeightPercentByWidth / 100) > height1) {
                rectWidthPercent = (height1 / (rectHeightPercentByWidth / 100)) / width * 100;
            }
            centerYPercent = 50;
        }
        return computeFramingRect(width, height,
                centerXPercent, centerYPercent,
                rectWidthPercent, rectHeightPercentByWidth);
    }

    /**
     * dip转化为px
     */
    public int convertDpToPx(Context context, float dip) {
        // The cast truncates: 1dp at density 2.625 becomes 2px.
        int value = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics());
        return value;
    }

    /**
     * Px转化为dip
     */
    public int convertPxToDp(Context context, float px) {
        // Adding 0.5 before the cast rounds non-negative values to nearest: 10px at density 3 is
        // 3.33, giving 3.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp转化为px
     */
    public int convertSpToPx(Context context, float sp) {
        int value = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
                .getDisplayMetrics());
        return value;
    }

    public void drawDecodeBitmap(Canvas canvas) {
        Bitmap bitmap = decodeBitmap;
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();

            float maxWidthHeight = Math.max(width, height);
            float maxFrameWidthHeight = Math.max(framingRect.width(), framingRect.height());

            // Makes the bitmap's longer side a quarter of the frame's longer side: an 800x600
            // bitmap in a 918x578 frame gets scale 0.25/(800/918) ≈ 0.287, so it is drawn about
            // 230px wide.
            float scale = 0.25f / (maxWidthHeight / maxFrameWidthHeight);

            canvas.save();
            canvas.scale(scale, scale);

            // Coordinates are divided by scale because canvas.scale also scales positions; on
            // screen the bitmap lands cornerSize pixels inside the frame's top-left corner.
            canvas.drawBitmap(bitmap,
                    (float) framingRect.left / scale + (float) cornerSize / scale,
                    (float) framingRect.top / scale + (float) cornerSize / scale,
                    null);

            canvas.restore();
        }
    }

    private Rect computeFramingRect(int width, int height,
                                    float centerXPercent,
                                    float centerYPercent,
                                    float rectWidthPercent, float rectHeightPercentByWidth) {
        Rect rect = new Rect();

        // Percentages become pixels around the centre; each side is clamped to the view on its
        // own, and the int casts truncate the final coordinates.
        float centerX = centerXPercent * width / 100f;
        float centerY = centerYPercent * height / 100f;

        float defWidth = rectWidthPercent * width / 100f;
        float defHeight = rectHeightPercentByWidth * defWidth / 100f;

        float left = centerX - (defWidth / 2f);
        float right = centerX + (defWidth / 2f);

        left = left < 0 ? 0 : left;
        right = right > width ? width : right;

        float top = centerY - (defHeight / 2f);
        float bottom = centerY + (defHeight / 2f);

        top = top < 0 ? 0 : top;
        bottom = bottom > height ? height : bottom;

        rect.left = (int) left;
        rect.top = (int) top;
        rect.right = (int) right;
        rect.bottom = (int) bottom;

        return rect;
    }

}
