/*
 * Shows a contact screen. Tapping the call text opens the phone dialer with a fixed number already
 * entered, and the title's left image closes the screen.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;

/**
 * 客服热线
 *
 */
public class KeFuReXianActivity extends BaseActivity {
    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_kefurexian);
        setHead_tv(getString(R.string.kfrx));
        setLeftImage(R.mipmap.fanhuianniu);
        findViewById(R.id.kefurenxian_call_tv).setOnClickListener(this);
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
            case R.id.kefurenxian_call_tv:
                // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
                // call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:0000-55501234"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
