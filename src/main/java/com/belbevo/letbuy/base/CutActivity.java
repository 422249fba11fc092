package com.belbevo.letbuy.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.utils.BitmapUtil;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ScreenUtils;
import com.belbevo.letbuy.view.CutImageView;
import com.belbevo.letbuy.woDe.GeRenXinXiActivity;

import java.io.FileNotFoundException;

import me.drakeet.materialdialog.MaterialDialog;

public class CutActivity extends BaseActivity {
    private CutImageView mCutImageView;
    private MaterialDialog waittingDialog;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_cut);
        setHead_tv(getString(R.string.common_tupianjiequ));
        setLeftImage(R.mipmap.fanhuianniu);
        setRightImage(R.mipmap.ok_icon);
        // The launching intent must carry a KEY_BITMAP_URL extra. If it carries no extras at all,
        // getExtras() returns null.
        String bitmapurl = getIntent().getExtras().getString(GeRenXinXiActivity.KEY_BITMAP_URL);
        mCutImageView = (CutImageView) findViewById(R.id.my_image_view);
        Bitmap b = null;
        try {
            // The image is read with the screen width and height passed as bounds. A missing file
            // closes the screen with no result, so nothing is clipped or saved.
            b = BitmapUtil.getBitmapByPath(bitmapurl, BitmapUtil.getOptions(bitmapurl),
                    ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            mCutImageView.setBitmap(b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            finish();
        }
        waittingDialog = ComUtils.getWaittingDialog(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClickView(View view) {
        switch (view.getId()) {

            case R.id.image_title_left:
                finish();
                break;

            case R.id.image_title_right:
                saveHeadImg();
                break;
        }
    }

    /**
     * The result intent carries no data. The caller only gets RESULT_OK, and the clipped image is
     * handed to saveHeadBitmapToLocal.
     */
    private void saveHeadImg() {
        Intent oIntent = new Intent();
        Bitmap bmphead = mCutImageView.clipImage();
        BitmapUtil.saveHeadBitmapToLocal(bmphead);
        setResult(RESULT_OK, oIntent);
        finish();
    }
}
