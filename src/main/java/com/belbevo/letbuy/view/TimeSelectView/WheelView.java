/*
 * Draws adapter items as a vertical wheel with the selected item centred between two lines, and
 * scrolls it by drag. Touch moves build up in offset, and each full itemHeight of drag changes
 * currentItem through setCurrentItem. That method clamps to the adapter range and notifies the
 * changing listeners only on a real change. Scrolling listeners hear a start on touch-down and a
 * finish on release or cancel, when offset snaps back to zero.
 */
package com.belbevo.letbuy.view.TimeSelectView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示适配器的若干项，选中项在中间；上下拖动一项的高度就换一项。
 */
public class WheelView extends View {
    /**
     * Rows used to size the wheel's preferred height. Drawing goes one row further on each side,
     * so rows half scrolled into view still show.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    /**
     * Index into the adapter, kept in 0..count-1 by setCurrentItem, or 0 when there are no items.
     */
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private float lastY;
    /**
     * Pixels of drag not yet turned into an item change. Whole items are subtracted as they pass,
     * so its size stays below itemHeight.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 36 dp per row, converted to pixels once.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Re-clamps the current index against the new adapter, so a shorter list moves the
        // selection to its last item and fires the listeners.
        setCurrentItem(currentItem);
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    protected String getItemText(int index) {
        return adapter.getItem(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 超出范围时取最近的一项；选中项改变时通知监听者 */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items, count - 1 is -1 and the max gives 0. Example: count 12 turns index 15
        // into 11 and index -3 into 0.
        int newItem = Math.max(0, Math.min(index, count - 1));
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            notifyChangingListeners(old, newItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListeners(boolean started) {
        for (OnWheelScrollListener l : scrollingListeners) {
            if (started) {
                l.onScrollingStarted(this);
            } else {
                l.onScrollingFinished(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to five rows (180 dp), unless the parent's spec fixes or limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // With five visible items, i runs from -3 to 3, drawing one extra row on each side for the
        // part shown during a drag.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting (descent + ascent) / 2 centres the text vertically on the row's centre
            // line, and offset shifts every row with the finger.
            float y = centerY + i * itemHeight + offset - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(getItemText(index), getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                notifyScrollingListeners(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A downward drag (positive offset) moves to earlier items. With an itemHeight of
                // 36, an offset of 80 gives steps 2, a target of currentItem - 2 and a remaining
                // offset of 8.
                int steps = (int) (offset / itemHeight);
                if (steps != 0) {
                    int target = currentItem - steps;
                    offset -= steps * itemHeight;
                    // At either end setCurrentItem clamps the target while offset is still
                    // reduced, so a drag past the end just stops.
                    setCurrentItem(target);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops any partial drag, so the selected item snaps back to the centre.
                offset = 0;
                invalidate();
                notifyScrollingListeners(false);
                break;
            default:
                break;
        }
        // Every action is consumed, so the wheel keeps receiving the MOVE and UP of its own
        // gesture.
        return true;
    }
}
