/*
 * Lets the user drag a bitmap under a centred square frame and crops the part inside it.
 * placeBitmap() scales the image so it just covers the frame and centres it, and runs again on
 * each new bitmap or size change. moveBy() clamps drags so the image keeps covering the frame.
 * onDraw() draws the image through scale, left and top, then darkens the four bands around the
 * frame, and clipImage() maps the frame back through the same scale and offset into bitmap pixels.
 */
package com.belbevo.letbuy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 截取头像：图片显示在正方形的截取框下，可拖动图片；clipImage()返回框内的部分。
 * 图片放大到刚好盖住截取框，框外部分用半透明遮住。
 */
public class CutImageView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /**
     * Scale factor of the drawn bitmap; left and top are its top-left corner in view pixels.
     * placeBitmap sets all three, and moveBy changes only left and top.
     */
    private float scale;
    private float left, top;
    /**
     * The previous touch position, so each MOVE is measured as a delta from the event before it.
     */
    private float lastX, lastY;

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /** null时不显示图片 */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placeBitmap();
        invalidate();
    }

    /** 截取框：居中、边长为较短边的4/5 */
    public Rect getFrame() {
        // Example: a 1000x600 view gives side 600*4/5 = 480 and the frame (260, 60, 740, 540).
        int side = Math.min(getWidth(), getHeight()) * 4 / 5;
        int l = (getWidth() - side) / 2, t = (getHeight() - side) / 2;
        return new Rect(l, t, l + side, t + side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    private void placeBitmap() {
        // A width of 0 means layout has not happened yet; onSizeChanged calls this again once it
        // has.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        Rect frame = getFrame();
        // The larger ratio makes both sides at least the frame's side. An 800x400 bitmap in a 480
        // frame gets max(0.6, 1.2) = 1.2 and is drawn 960x480.
        scale = Math.max((float) frame.width() / bitmap.getWidth(), (float) frame.height() / bitmap.getHeight());
        left = frame.centerX() - bitmap.getWidth() * scale / 2;
        top = frame.centerY() - bitmap.getHeight() * scale / 2;
    }

    /** 图片只能移动到仍然盖住截取框的位置 */
    private void moveBy(float dx, float dy) {
        Rect frame = getFrame();
        // Keeps left between frame.right minus the drawn width and frame.left. The image's left
        // edge never moves inside the frame, and its right edge never falls short of it; top is
        // handled the same way.
        left = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, left + dx));
        top = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, top + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the touch is not consumed, so the gesture is left to other views.
        if (bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveBy(event.getX() - lastX, event.getY() - lastY);
        }
        // Updated on every action, including DOWN, so the first MOVE measures from the touch-down
        // point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, null);
        Rect f = getFrame();
        // Four rects cover the areas above, below, left of and right of the frame without
        // overlapping, so the mask has one even shade.
        canvas.drawRect(0, 0, getWidth(), f.top, maskPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, maskPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, maskPaint);
        canvas.drawRect(f, framePaint);
    }

    /** 截取框内的图片，按原图的像素；没有图片时返回null */
    public Bitmap clipImage() {
        if (bitmap == null) {
            return null;
        }
        Rect f = getFrame();
        // Frame corner in bitmap pixels is (frame edge minus image offset) / scale. With the
        // 1000x600 view and the 800x400 bitmap centred, left = 20 and top = 60, so x =
        // round(240/1.2) = 200 and y = 0.
        int x = Math.max(0, Math.round((f.left - left) / scale));
        int y = Math.max(0, Math.round((f.top - top) / scale));
        // The side is capped at the pixels left to the right of x and below y, so rounding cannot
        // run the crop past the bitmap. In the example, min(400, min(600, 400)) = 400.
        int side = Math.min(Math.round(f.width() / scale), Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }
}
