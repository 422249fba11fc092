/*
 * Shows one help page by loading the dejifen address from ConfigUtil into a WebView. onCreateView
 * inflates the layout and stores it in view, and then initView configures the web view found in
 * it. For that reason view must be assigned before initView runs.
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

public class HelpDeJiFenFragment extends Fragment {
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help_dejifen, null);
        initView();
        return view;
    }

    private void initView() {
        WebView webView = (WebView) view.findViewById(R.id.dejifen_webview);

        WebSettings webSettings = webView.getSettings();
        // Network images load, JavaScript runs, and the wide viewport lets the page's viewport
        // meta tag decide its layout width.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(ConfigUtil.dejifen);
    }
}
