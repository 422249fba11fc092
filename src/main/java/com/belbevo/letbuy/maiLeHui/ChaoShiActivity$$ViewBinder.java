/*
 * Attaches the ChaoShiActivity view fields to the views in its layout and routes clicks on the
 * three title-bar buttons to the activity's onClick. bind fills the fields and installs the
 * listeners. unbind clears the same six fields, so the activity must not touch them afterwards.
 */
package com.belbevo.letbuy.maiLeHui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belbevo.letbuy.R;

public class ChaoShiActivity$$ViewBinder<T extends com.belbevo.letbuy.maiLeHui.ChaoShiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up as required, so a layout without any of the six ids fails here
    // instead of leaving a null field. The quoted text names the field and method in that failure.
    view = finder.findRequiredView(source, R.id.image_title_left, "field 'imageTitleLeft' and method 'onClick'");
    target.imageTitleLeft = finder.castView(view, R.id.image_title_left, "field 'imageTitleLeft'");
    // The left, location and right buttons each get the same debounced listener, which passes the
    // clicked view to target.onClick. onClick then switches on the view id. The title text, pager
    // and index label get no listener.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title_action, "field 'tvTitleAction'");
    target.tvTitleAction = finder.castView(view, R.id.tv_title_action, "field 'tvTitleAction'");
    view = finder.findRequiredView(source, R.id.image_title_location, "field 'imageTitleLocation' and method 'onClick'");
    target.imageTitleLocation = finder.castView(view, R.id.image_title_location, "field 'imageTitleLocation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.image_title_right, "field 'imageTitleRight' and method 'onClick'");
    target.imageTitleRight = finder.castView(view, R.id.image_title_right, "field 'imageTitleRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.image_index, "field 'imageIndex'");
    target.imageIndex = finder.castView(view, R.id.image_index, "field 'imageIndex'");
  }

  /**
   * Only the field references are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.imageTitleLeft = null;
    target.tvTitleAction = null;
    target.imageTitleLocation = null;
    target.imageTitleRight = null;
    target.viewpager = null;
    target.imageIndex = null;
  }
}
