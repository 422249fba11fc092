/*
 * Loads the disclaimer page from a fixed server URL into a WebView, with JavaScript and images
 * turned on. initView sets up the WebView and the wait dialog, and initData attaches the client
 * before showing the dialog and starting the load. The dialog closes when the page finishes or
 * when the main page fails.
 */
package com.belbevo.letbuy.woDe;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;

import me.drakeet.materialdialog.MaterialDialog;

public class MianZeShenMingActivity extends BaseActivity {

    private WebView webView;
    private MaterialDialog waitDialog;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_webview);
        setHead_tv(getString(R.string.title_activity_mianzeshenming));
        setLeftImage(R.mipmap.fanhuianniu);

        webView = (WebView) findViewById(R.id.common_webview);
        // 设置webView
        WebSettings webSettings = webView.getSettings();
        // false lets network images load, which setLoadsImagesAutomatically below also needs.
        webSettings.setBlockNetworkImage(false); //能够显示网页中的图片
        webSettings.setJavaScriptEnabled(true); // 启用javascript
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setUseWideViewPort(true); //调整页面以适合范围


        waitDialog = ComUtils.getWaittingDialog(this);
    }

    @Override
    public void initData() {
        // The client is attached before loadUrl so its callbacks already apply to the first load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each page that finishes loading, including a followed link, dismisses the
                // dialog.
                waitDialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to the default WebViewClient handling for every link.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing counts; a missing image or icon does not.
                if (request.isForMainFrame()) {
                    waitDialog.dismiss();
                    Toast.makeText(MianZeShenMingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shown before the load starts so the dialog covers the whole wait; onPageFinished or a
        // main-frame error closes it.
        waitDialog.show();
        webView.loadUrl(ConfigUtil.mianzeshenming);
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
        }
    }
}
