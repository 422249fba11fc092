/*
 * Connects FadebackActivity's three view fields to the inflated layout and sends submit-button
 * clicks to its onClickView. bind has to run after the layout is set and before the fields are
 * used, and unbind clears the references again.
 */
package com.belbevo.letbuy.woDe;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belbevo.letbuy.R;

public class FadebackActivity$$ViewBinder<T extends FadebackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the source view, and the quoted field name
    // goes into the message, so a layout without these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.fb_content_edit, "field 'fbContentEdit'");
    target.fbContentEdit = finder.castView(view, R.id.fb_content_edit, "field 'fbContentEdit'");
    view = finder.findRequiredView(source, R.id.fb_contact_edit, "field 'fbContactEdit'");
    target.fbContactEdit = finder.castView(view, R.id.fb_contact_edit, "field 'fbContactEdit'");
    view = finder.findRequiredView(source, R.id.fb_submit_btn, "field 'fbSubmitBtn' and method 'onClickView'");
    target.fbSubmitBtn = finder.castView(view, R.id.fb_submit_btn, "field 'fbSubmitBtn'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread
    // re-enables it, so rapid taps do not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.fbContentEdit = null;
    target.fbContactEdit = null;
    target.fbSubmitBtn = null;
  }
}
