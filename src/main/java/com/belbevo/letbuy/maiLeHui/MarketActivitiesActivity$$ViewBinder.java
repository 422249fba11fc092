/*
 * Sets MarketActivitiesActivity's tab bar and pager fields from required views in its layout,
 * failing if either id is missing. unbind clears both fields. No click listeners are installed.
 */
package com.belbevo.letbuy.maiLeHui;

import android.view.View;

import butterknife.ButterKnife;

import com.belbevo.letbuy.R;

public class MarketActivitiesActivity$$ViewBinder<T extends com.belbevo.letbuy.maiLeHui.MarketActivitiesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.more_activities_tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.more_activities_tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.more_activities_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.more_activities_viewpager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mTabs = null;
    target.mViewPager = null;
  }
}
