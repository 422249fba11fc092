/*
 * A ViewPager whose swipe paging is off until setScrollable(true); while off, touches pass through
 * to its pages, and pages can still be changed in code.
 */
package com.belbevo.letbuy.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动的ViewPager
 *
 */
public class ForbidScroolViewPager extends ViewPager {

	/**
	 * Starts false, so a freshly built pager ignores swipes.
	 */
	private boolean isScrollable = false;// 用来设置是否可以滚动

	public ForbidScroolViewPager(Context context) {
		super(context);
	}

	public ForbidScroolViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 重写此方法，屏蔽掉viewGroup的触摸事件，防止滑动和显示Item
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Returning false consumes nothing, so the gesture does not move pages.
		if (!isScrollable)
			return false;

		return super.onTouchEvent(ev);
	}

	// 重写此方法，不可滚动时不拦截触摸事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (!isScrollable)
			return false;

		return super.onInterceptTouchEvent(ev);
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

}
