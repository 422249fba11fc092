/*
 * Shows a banner's web page in a WebView under the shared base title bar, with a progress layout
 * covering the page until loading finishes. initView shows the progress layout and finds the
 * WebView. initData then loads the banner URL into it, and the back icon finishes the activity.
 */
package com.belbevo.letbuy.maiLeHui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.ConfigUtil;

/**
 * 购精彩
 */
public class GOJingCaiActivity extends BaseActivity {
    private WebView mWebVIew;

    @Override
    public void initView() {
        progressLayout.setVisibility(View.VISIBLE);
        baseSetContentView(R.layout.activity_gojingcai);
        setHead_tv(getString(R.string.title_activity_gojingcai));
        setLeftImage(R.mipmap.fanhuianniu);
        mWebVIew = (WebView) findViewById(R.id.gojingcai_webview);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing bannerId becomes -1, so the request goes to banner_view/-1.
            int bannerId = intent.getIntExtra("bannerId", -1);
            mWebVIew.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the progress layout shown in initView once the page is done.
                    progressLayout.setVisibility(View.GONE);
                }
            });
            mWebVIew.loadUrl(ConfigUtil.banner_view + "/" + bannerId);
        }

    }

    @Override
    public void onClickView(View v) {
        if (v.getId() == R.id.image_title_left) {
            finish();
        }
    }

}
