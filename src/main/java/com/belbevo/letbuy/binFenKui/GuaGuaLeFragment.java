/*
 * Shows a user-specific web page in a WebView, loaded from the configured base with the stored
 * user id and token appended as path segments. The same URL is rebuilt by reLoad whenever a
 * ReloadGuaGuaLeEvent, LoginEvent, ExitLoginEvent, QianDaoEvent, DuiHuanSuccessEvent or
 * TokenErrorEvent arrives, each after a 500 ms delay on the main thread. ShareSuccessEvent instead
 * calls the page's share_success script. Event delivery spans from onCreateView to onDestroyView.
 */
package com.belbevo.letbuy.binFenKui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.event.DuiHuanSuccessEvent;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.event.QianDaoEvent;
import com.belbevo.letbuy.event.ReloadGuaGuaLeEvent;
import com.belbevo.letbuy.event.ShareSuccessEvent;
import com.belbevo.letbuy.event.TokenErrorEvent;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 刮刮乐
 */

public class GuaGuaLeFragment extends Fragment {

    private View view;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_guaguale, null);
        // initView runs before registering so that handlers reaching webView find it already
        // assigned.
        initView();
        EventBus.getDefault().register(this);
        return view;
    }

    public void initView() {
        webView = (WebView) view.findViewById(R.id.guaguale_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        int uid = UserInfoSPUtil.getUserId(getActivity());
        String mytoken = UserInfoSPUtil.getMyToken(getActivity());
        // For example, user id 7 and token xyz load the base URL plus "/7/xyz".
        webView.loadUrl(ConfigUtil.guaguale + "/" + uid + "/" + mytoken);
        // Exposes the host activity to page scripts under the name "share" for the first page.
        webView.addJavascriptInterface(getActivity(), "share");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps the "share" bridge only while navigating to the configured host with an
                // activity present, removing it for any other host.
                if (isOwnPage(url) && getActivity() != null) {
                    webView.addJavascriptInterface(getActivity(), "share");
                } else {
                    webView.removeJavascriptInterface("share");
                }
                webView.loadUrl(url);
                // Returning true means this client performs the navigation itself through the
                // loadUrl above.
                return true;
            }

        });
    }


    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        // A URL with no host, such as a javascript: URL, yields null and counts as foreign; hosts
        // otherwise match ignoring case.
        return host != null && host.equalsIgnoreCase(Uri.parse(ConfigUtil.guaguale).getHost());
    }

    public void shareSuccess() {
        // The null check lets a delayed share callback do nothing if the view was never built.
        if (webView != null) {
            webView.loadUrl("javascript:share_success()");
        }

    }

    public void reLoad() {
        // Skips the reload once the fragment is detached, since the stored user id and token are
        // read through the activity.
        if (getActivity() != null) {
            MyLog.i(this, "reLoad调用了");
            int uid = UserInfoSPUtil.getUserId(getActivity());
            String mytoken = UserInfoSPUtil.getMyToken(getActivity());
            webView.loadUrl(ConfigUtil.guaguale + "/" + uid + "/" + mytoken);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Unregistering here matches the register in onCreateView, so a recreated view can register
     * again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLoad(ReloadGuaGuaLeEvent reloadGuaGuaLeEvent) {
        // The Runnable posts to the main looper because this handler runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoad();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoad();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitLoginEvent(ExitLoginEvent exitLoginEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoad();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQianDaoEvent(QianDaoEvent qianDaoEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoad();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuiHuanSuccessEvent(DuiHuanSuccessEvent duiHuanSuccessEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoad();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccessEvent(ShareSuccessEvent shareSuccessEvent) {
        // Calls the page's share_success function after 500 ms rather than reloading it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareSuccess();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenErrorEvent(TokenErrorEvent tokenErrorEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoad();
            }
        }, 500);

    }

}
