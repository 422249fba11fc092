/*
 * Shows one help page by loading the yingdajiang address from ConfigUtil into a WebView.
 * onCreateView must store the inflated layout in view before initView runs, because initView looks
 * up the web view there and sets it up.
 */
package com.belbevo.letbuy.woDe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.utils.ConfigUtil;

public class HelpYingDaJiangFragment extends Fragment {
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help_yingdajiang, null);
        initView();
        return view;
    }

    private void initView() {
        WebView webView = (WebView) view.findViewById(R.id.yingdajiang_webview);

        WebSettings webSettings = webView.getSettings();
        // Turns on network images and JavaScript, and the wide viewport lets the page's viewport
        // meta tag set the layout width.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(ConfigUtil.yingdajiang);
    }
}
