/*
 * Guide screen shown before taking a receipt photo. initView sets the layout, title and back icon
 * and registers the activity as the start button's click listener. onClickView then finishes the
 * screen for the title's left image, or opens CustomerCameraActivity for the start button.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.view.View;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;

/**
 * 扫小票前的说明：怎样拍小票，点按钮打开相机
 */
public class CameraGuideActivity extends BaseActivity {

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_camera_guide);
        setHead_tv(getString(R.string.title_activity_camera_guide));
        setLeftImage(R.mipmap.fanhuianniu);
        findViewById(R.id.camera_guide_start_btn).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
            case R.id.camera_guide_start_btn:
                startActivity(new Intent(this, CustomerCameraActivity.class));
                break;
        }
    }
}
