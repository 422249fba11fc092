/*
 * Shows a clear icon as the right compound drawable whenever the field holds text, and empties the
 * field when a touch ends over that icon. init() loads the icon and registers the view as its own
 * TextWatcher, so every text change re-runs updateClearIcon(). That method keeps the left, top and
 * bottom drawables and swaps only the right one.
 */
package com.belbevo.letbuy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belbevo.letbuy.R;

/**
 * 有内容时右侧显示清除按钮，点击按钮清空内容。
 */
public class ClearableEditText extends EditText implements TextWatcher {
    private Drawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearIcon = getResources().getDrawable(R.drawable.edit_clear);
        // setCompoundDrawables draws a drawable only if its bounds are set, so the icon is sized
        // here to its intrinsic width and height.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(this);
        updateClearIcon();
    }

    public boolean isClearIconVisible() {
        // Index 2 is the right drawable, which updateClearIcon fills with the icon only while
        // length() > 0.
        return getCompoundDrawables()[2] != null;
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is a strip at the right edge, as wide as the icon and measured in from the
        // right padding. On a 300 px view with 10 px right padding and a 40 px icon, an ACTION_UP
        // at x >= 250 clears the text. Returning true skips the EditText's own handling of that
        // touch.
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change, so the icon appears with the first character and disappears
        // when the text becomes empty.
        if (clearIcon != null) {
            updateClearIcon();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
