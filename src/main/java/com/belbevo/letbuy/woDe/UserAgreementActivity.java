/*
 * Shows the user agreement page from ConfigUtil.user_agreement in a WebView with JavaScript and
 * image loading enabled. initView configures the WebView and builds the wait dialog. initData
 * installs the client, then shows the dialog and starts the load, so either onPageFinished or
 * onReceivedError dismisses the dialog.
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

public class UserAgreementActivity extends BaseActivity {
    private WebView webView;
    private MaterialDialog waitDialog;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_webview);
        setHead_tv(getString(R.string.title_activity_user_aggrement));
        setLeftImage(R.mipmap.fanhuianniu);
        webView = (WebView) findViewById(R.id.common_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);//图由于不适用web容器（webview）宽度的图片现在自适应Web容器屏幕
        waitDialog = ComUtils.getWaittingDialog(this);
    }

    @Override
    public void initData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                waitDialog.dismiss();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                waitDialog.dismiss();
                Toast.makeText(UserAgreementActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The dialog is shown only after the client is set, so the finish or error callback always
        // has a dialog to dismiss.
        waitDialog.show();
        webView.loadUrl(ConfigUtil.user_agreement);

    }

    @Override
    public void onClickView(View v) {
        if (v.getId() == R.id.image_title_left) {
            finish();
        }
    }
}
