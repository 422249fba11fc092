/*
 * A bottom tab TextView that shows an icon above its text, both read from XML attributes, and
 * colours them together. setIconDown(true) tints both with the selected colour, which defaults to
 * colorPrimary. false tints them gray and also sets the view's selected state. Every new instance
 * starts in the gray, unselected state.
 */
package com.belbevo.letbuy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belbevo.letbuy.R;

/**
 * 底部标签：图标在上、文字在下，都在布局XML里给出（icon、text）。
 * setIconDown(true)显示选中的颜色，false恢复为灰色。
 */
public class ChangeColorIconWithTextView extends TextView {
    private final int downColor;
    private Drawable icon;

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconWithTextView);
        icon = a.getDrawable(R.styleable.ChangeColorIconWithTextView_icon);
        setText(a.getString(R.styleable.ChangeColorIconWithTextView_text));
        // colorPrimary is used when the XML gives no color.
        downColor = a.getColor(R.styleable.ChangeColorIconWithTextView_color, getResources().getColor(R.color.colorPrimary));
        // recycle returns the TypedArray for reuse, so it must come after the last read.
        a.recycle();
        if (icon != null) {
            // mutate gives this view its own drawable state, so the colour filter does not tint
            // other views that use the same icon resource.
            icon = icon.mutate();
            setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        setGravity(Gravity.CENTER);
        setIconDown(false);
    }

    public void setIconDown(boolean down) {
        setSelected(down);
        int color = down ? downColor : Color.GRAY;
        setTextColor(color);
        if (icon != null) {
            // SRC_IN keeps the icon's shape (its alpha) and replaces every pixel's colour with the
            // tint.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
