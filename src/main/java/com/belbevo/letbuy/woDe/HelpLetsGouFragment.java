/*
 * Fragment holding one WebView that loads the address in ConfigUtil.gojifen, with JavaScript
 * enabled and images loaded automatically.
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

/**
 * 使用帮助的第一页：Let's购介绍
 */
public class HelpLetsGouFragment extends Fragment {
    public View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the layout file's root are not
        // resolved against the container.
        view = inflater.inflate(R.layout.fragment_help_letsgou, null);
        WebView webView = (WebView) view.findViewById(R.id.letsgou_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The wide viewport lets the page's viewport meta tag set its layout width.
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(ConfigUtil.gojifen);
        return view;
    }
}
