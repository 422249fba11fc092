/*
 * Shows a single avatar image. initView gets the Volley image loader and the image view, and
 * initData reads the image URL from the launching intent's headimg extra and asks the loader to
 * fill that view. The same default drawable covers both the loading state and the failure state.
 * Going back finishes through ActivityCompat, so a shared-element transition can play in reverse.
 */
package com.belbevo.letbuy.woDe;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.volley.VolleySingleton;

/**
 * 头像预览
 *
 */
public class HeadPhotoViewActivity extends BaseActivity {

    public ImageView mHeadImg;
    public ImageLoader mImageLoader;

    @Override
    public void initView() {
        // initData uses this loader, so it must be assigned here first.
        mImageLoader = VolleySingleton.getVolleySingleton(getApplicationContext()).getImageLoader();

        baseSetContentView(R.layout.activity_head_photoview);
        setHead_tv(getString(R.string.txyl));
        setLeftImage(R.mipmap.fanhuianniu);
        findViewById(R.id.image_title_left).setOnClickListener(this);

        mHeadImg = (ImageView) findViewById(R.id.head_photoview_headimg);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String headimgurl = null;
        if (intent != null) {
            headimgurl = intent.getStringExtra("headimg");
        }

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                mHeadImg,
                R.mipmap.morentouxiang,
                R.mipmap.morentouxiang);

        //加载头像图片
        mImageLoader.get(headimgurl, listener, 0, 0);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setTransitionName(View view, String name) {
        view.setTransitionName(name);
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                // On versions without activity transitions, this falls back to a plain finish().
                ActivityCompat.finishAfterTransition(this);
                break;
        }
    }
}
