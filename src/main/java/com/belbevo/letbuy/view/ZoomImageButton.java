/*
 * An ImageButton that dims to 30% opacity while pressed and returns to full opacity on release or
 * cancel, leaving click handling to the standard button.
 */
package com.belbevo.letbuy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * 按下时改变透明度的ImageButton
 */
public class ZoomImageButton extends ImageButton{


	public ZoomImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomImageButton(Context context) {
		super(context);
	}

	/**
	 * The four-argument super constructor exists only from API 21, so this one must not run on
	 * older devices.
	 */
	@SuppressLint("NewApi")
	public ZoomImageButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public ZoomImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按下时透明度设为0.3，抬起或取消时恢复
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				setAlpha(0.3f);
				break;
			case MotionEvent.ACTION_UP:
				setAlpha(1f);
				break;
			// A cancelled press, such as one taken over by a scrolling parent, must also restore
			// opacity or the button stays dimmed.
			case MotionEvent.ACTION_CANCEL:
				setAlpha(1f);
				break;
		}
		return super.onTouchEvent(event);
	}
}
