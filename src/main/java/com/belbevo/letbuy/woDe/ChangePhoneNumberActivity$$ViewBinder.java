/*
 * Butter Knife binder for ChangePhoneNumberActivity. bind looks up each view by id in the source,
 * casts it into the matching field of the target, and attaches debounced click listeners that
 * forward to target.onClick. unbind clears the four view fields so the target stops referencing
 * them.
 */
package com.belbevo.letbuy.woDe;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.view.ClearableEditText;

public class ChangePhoneNumberActivity$$ViewBinder<T extends ChangePhoneNumberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires the id to be present; the description string names the field and
    // method in the error raised if it is missing.
    view = finder.findRequiredView(source, R.id.changephone_phonenumber_edit, "field 'mPhoneEdit'");
    target.mPhoneEdit = finder.castView(view, R.id.changephone_phonenumber_edit, "field 'mPhoneEdit'");
    view = finder.findRequiredView(source, R.id.changephone_get_yanzhengma, "field 'mGetYanZhengMaCtv' and method 'onClick'");
    target.mGetYanZhengMaCtv = finder.castView(view, R.id.changephone_get_yanzhengma, "field 'mGetYanZhengMaCtv'");
    // The debouncing listener drops a click that arrives right after one it has just handled, so a
    // single tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.changephone_yanzhengma_edit, "field 'mCodeEdit'");
    target.mCodeEdit = finder.castView(view, R.id.changephone_yanzhengma_edit, "field 'mCodeEdit'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSureBtn' and method 'onClick'");
    target.mSureBtn = finder.castView(view, R.id.submit_btn, "field 'mSureBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
    // The back image gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.image_title_left, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mPhoneEdit = null;
    target.mGetYanZhengMaCtv = null;
    target.mCodeEdit = null;
    target.mSureBtn = null;
  }
}
