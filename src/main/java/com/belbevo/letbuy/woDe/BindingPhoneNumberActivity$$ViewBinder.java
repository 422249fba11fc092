/*
 * Wires BindingPhoneNumberActivity's views and click handler for ButterKnife: bind looks up each
 * view by id, stores the four annotated fields, and routes clicks from the code button, the bind
 * button and the title back image to the single onClick. unbind clears only the fields, not the
 * listeners.
 */
package com.belbevo.letbuy.woDe;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.view.ClearableEditText;

/**
 * 绑定手机界面的视图绑定
 */
public class BindingPhoneNumberActivity$$ViewBinder<T extends BindingPhoneNumberActivity> implements ButterKnife.ViewBinder<T>{


    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so every id
        // here must exist in the bound layout.
        view = finder.findRequiredView(source, R.id.binding_phonenumber_edit, "field 'mPhoneEdit'");
        // castView casts the found view to the field's declared type.
        target.mPhoneEdit = finder.castView(view, R.id.binding_phonenumber_edit, "field 'mPhoneEdit'");
        view = finder.findRequiredView(source, R.id.binding_get_yanzhengma, "field 'mGetYanzhengmaCtv' and method 'onClick'");
        target.mGetYanzhengmaCtv = finder.castView(view, R.id.binding_get_yanzhengma, "field 'mGetYanzhengmaCtv'");
        // ButterKnife's debouncing listener drops rapid repeat clicks before calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.binding_binding_btn, "field 'mBindingBtn' and method 'onClick'");
        target.mBindingBtn = finder.castView(view, R.id.binding_binding_btn, "field 'mBindingBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.binding_yanzhengma_edit, "field 'mYanzhengmaEdit'");
        target.mYanzhengmaEdit = finder.castView(view, R.id.binding_yanzhengma_edit, "field 'mYanzhengmaEdit'");
        // The back image has a listener but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.image_title_left, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mPhoneEdit = null;
        target.mGetYanzhengmaCtv = null;
        target.mBindingBtn = null;
        target.mYanzhengmaEdit = null;
    }
}
