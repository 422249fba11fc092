/*
 * Fills a BinFenKuiFragment's tab strip and view pager fields by looking up their ids in the given
 * source, and clears both fields in unbind so the fragment stops holding the views.
 */
package com.belbevo.letbuy.binFenKui;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.view.ForbidScroolViewPager;

public class BinFenKuiFragment$$ViewBinder<T extends BinFenKuiFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so neither
    // field is ever left null by a successful bind.
    view = finder.findRequiredView(source, R.id.binfenkui_tabs, "field 'binfenkuiTabs'");
    target.binfenkuiTabs = finder.castView(view, R.id.binfenkui_tabs, "field 'binfenkuiTabs'");
    view = finder.findRequiredView(source, R.id.binfenkui_viewpager, "field 'binfenkuiViewpager'");
    target.binfenkuiViewpager = finder.castView(view, R.id.binfenkui_viewpager, "field 'binfenkuiViewpager'");
  }

  @Override
  public void unbind(T target) {
    target.binfenkuiTabs = null;
    target.binfenkuiViewpager = null;
  }
}
