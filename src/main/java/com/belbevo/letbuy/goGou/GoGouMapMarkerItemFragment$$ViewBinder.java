/*
 * Wires a GoGouMapMarkerItemFragment to its inflated layout. bind looks up four views by id, casts
 * them into the target's fields, and routes clicks on two views to target.onClick. unbind clears
 * those same four fields. bind must run on a view tree that holds every listed id before the
 * fields are read.
 */
package com.belbevo.letbuy.goGou;

import android.view.View;

import com.belbevo.letbuy.R;

public class GoGouMapMarkerItemFragment$$ViewBinder<T extends com.belbevo.letbuy.goGou.GoGouMapMarkerItemFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in the
    // error.
    view = finder.findRequiredView(source, R.id.map_marketname_tv, "field 'mapMarketnameTv'");
    target.mapMarketnameTv = finder.castView(view, R.id.map_marketname_tv, "field 'mapMarketnameTv'");
    view = finder.findRequiredView(source, R.id.map_marketaddress_tv, "field 'mapMarketaddressTv'");
    target.mapMarketaddressTv = finder.castView(view, R.id.map_marketaddress_tv, "field 'mapMarketaddressTv'");
    view = finder.findRequiredView(source, R.id.map_marketphone_tv, "field 'mapMarketphoneTv'");
    target.mapMarketphoneTv = finder.castView(view, R.id.map_marketphone_tv, "field 'mapMarketphoneTv'");
    // This id backs both a field and a click handler, so the same view is cast and then given a
    // listener.
    view = finder.findRequiredView(source, R.id.map_market_guangchaoshi_tv, "field 'mapMarketGuangchaoshiTv' and method 'onClick'");
    target.mapMarketGuangchaoshiTv = finder.castView(view, R.id.map_market_guangchaoshi_tv, "field 'mapMarketGuangchaoshiTv'");
    // The debouncing listener drops a click that comes right after another, so fast taps call
    // onClick once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
    // Only a listener is attached here; no field holds this view, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.map_market_chaluxian_tv, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mapMarketnameTv = null;
    target.mapMarketaddressTv = null;
    target.mapMarketphoneTv = null;
    target.mapMarketGuangchaoshiTv = null;
  }
}
