/*
 * Shows one help page by loading the saoxiaopiao address from ConfigUtil into a WebView.
 * onCreateView inflates and stores the layout in view before calling initView, which finds and
 * configures the web view in that layout.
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

public class HelpSaoXiaoPiaoFragment extends Fragment {
    public View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_help_saoxiaopiao, null);
        initView();
        return view;
    }

    private void initView() {
        WebView webView = (WebView) view.findViewById(R.id.gojifen_webview);

        WebSettings webSettings = webView.getSettings();
        // Network images are allowed, JavaScript is on, and the wide viewport makes the WebView
        // honor the page's viewport meta tag.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(ConfigUtil.saoxiaopiao);
    }
}
