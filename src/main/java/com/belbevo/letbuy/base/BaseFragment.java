/*
 * The fragment version of the base screen frame. A fresh base_layout is inflated on every
 * onCreateView, and BaseInit looks up the header views in it. Then initView and initData run, an
 * optional title argument is applied, and the fragment registers with EventBus. onDestroyView
 * undoes the registration and the ButterKnife binding, so both stay paired with the life of the
 * view rather than the fragment.
 */
package com.belbevo.letbuy.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.constants.StringConstants;
import com.belbevo.letbuy.event.BaseEvent;
import com.belbevo.letbuy.utils.volley.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public View view;
    public LinearLayout llcontent;

    public ImageLoader mImageLoader;

    private TextView head_tv;
    public ImageButton image_title_left;
    public ImageButton image_title_right;
    public FrameLayout progressLayout;// 加载progressBar ，加载框
    private RelativeLayout tool_bar_layout;//头部工具栏

    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.base_layout, container, false);
        // The header fields are read again from each new view, so after the view is recreated they
        // never point at the old one.
        BaseInit();
        initView();
        initData();

        // An optional "title" argument overrides the header text. It is applied after initView, so
        // it wins over a title set there. Arguments without a "title" key leave the header as is.
        if (getArguments() != null && getArguments().containsKey(StringConstants.TITLE)) {
            String strTitle = getArguments().getString(StringConstants.TITLE);
            setHead_tv(strTitle);
        }

        // Each onCreateView registers once and each onDestroyView unregisters once. EventBus
        // rejects a second registration of the same subscriber, so this pairing has to hold.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseEvent(BaseEvent baseEvent) {
    }

    public abstract void initData();

    public abstract void initView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    public void BaseInit() {
        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        mImageLoader = VolleySingleton.getVolleySingleton(getActivity().getApplicationContext()).getImageLoader();
        head_tv = (TextView) view.findViewById(R.id.tv_title_action);
        image_title_right = (ImageButton) view.findViewById(R.id.image_title_right);
        image_title_left = (ImageButton) view.findViewById(R.id.image_title_left);
        progressLayout = (FrameLayout) view.findViewById(R.id.progress);
        tool_bar_layout = (RelativeLayout) view.findViewById(R.id.tool_bar_layout);
    }

    public void setLeftImage(int resID) {
        image_title_left.setImageResource(resID);
        image_title_left.setVisibility(View.VISIBLE);
        image_title_left.setOnClickListener(this);
    }

    public void setRightImage(int resID) {
        image_title_right.setImageResource(resID);
        image_title_right.setVisibility(View.VISIBLE);
        image_title_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClickView(v);
    }

    public abstract void onClickView(View view);

    /**
     * 隐藏Toolbar
     */
    public void hideHead() {
        tool_bar_layout.setVisibility(View.GONE);
    }

    /**
     * 初始化布局
     */
    public void baseSetContentView(int layoutID) {
        // The content container is looked up in the base view held by the field, not in the
        // activity.
        llcontent = (LinearLayout) view.findViewById(R.id.llcontent);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutID, null);
        llcontent.addView(view);
        // The local variable above shadows the field, so this.view names the base view. Binding
        // against it lets ButterKnife reach both the header and the newly added content.
        ButterKnife.bind(this, this.view);
    }

    public TextView getHead_tv() {
        return head_tv;
    }

    public void setHead_tv(String str) {
        head_tv.setText(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
