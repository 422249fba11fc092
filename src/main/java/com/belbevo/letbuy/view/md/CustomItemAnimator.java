package com.belbevo.letbuy.view.md;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 路线列表的动画：增删、移动和变化时淡入淡出。
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
