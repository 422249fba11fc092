/*
 * A WheelView that takes its item count and item text from this package's WheelAdapter and
 * otherwise keeps the parent wheel's display and dragging. When the parent notifies its own
 * listeners, this class first lets it do so and then calls each listener added through
 * addChangingListener, in the order they were added.
 */
package com.belbevo.letbuy.view.AddressSelectView;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址滚轮：与时间滚轮相同的显示和拖动，数据来自本包的WheelAdapter，通知本包的监听者。
 */
public class WheelView extends com.belbevo.letbuy.view.TimeSelectView.WheelView {
    private WheelAdapter adapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setAdapter(null);
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    @Override
    protected int getItemsCount() {
        // With no adapter set, the wheel shows no items.
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected String getItemText(int index) {
        return adapter.getItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The parent's listeners run first, then this package's listeners, in the order they were
        // added.
        super.notifyChangingListeners(oldValue, newValue);
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, oldValue, newValue);
        }
    }
}
