/*
 * Shows a user-specific web page in a WebView inside a pull-to-refresh layout. The URL is the
 * configured base followed by the stored user id and token as path segments, built the same way at
 * first load and in reLoad. LoginEvent, ExitLoginEvent, QianDaoEvent, GuaJiangEvent and
 * TokenErrorEvent each schedule a reload half a second later, while ShareSuccessEvent instead
 * calls the page's share_success script. The fragment receives events from onCreateView until
 * onDestroyView.
 */
package com.belbevo.letbuy.binFenKui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.event.GuaJiangEvent;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.event.QianDaoEvent;
import com.belbevo.letbuy.event.ShareSuccessEvent;
import com.belbevo.letbuy.event.TokenErrorEvent;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 兑换汇
 */

public class DuiHuanHuiFragment extends Fragment {
    private View view;
    private WebView webView;
    private SwipeRefreshLayout webRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_duihuanhui, null);
        // initView runs before registering so that any event handler reaching webView finds it
        // already set.
        initView();
        EventBus.getDefault().register(this);
        return view;
    }

    public void initView() {
        //刷新

        webRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.duihuanhui_webrefresh);
        webRefreshLayout.setColorSchemeResources(R.color.app_base, R.color.skyblue, R.color.yellow);
        // A pull gesture calls reLoad; the spinner it starts is stopped in onPageFinished.
        webRefreshLayout.setOnRefreshListener(onRefreshListener);
        //webview
        webView = (WebView) view.findViewById(R.id.duihuanhui_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        int uid = UserInfoSPUtil.getUserId(getActivity());
        String mytoken = UserInfoSPUtil.getMyToken(getActivity());
        // For example, user id 42 and token abc load the base URL plus "/42/abc".
        webView.loadUrl(ConfigUtil.duihuanhui + "/" + uid + "/" + mytoken);
        // Exposes the host activity to page scripts under the name "share", so the page can call
        // the activity's @JavascriptInterface methods.
        webView.addJavascriptInterface(getActivity(), "share");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before following a link, the bridge is attached only when the link's host
                // matches the configured host and an activity is present, and removed otherwise,
                // so pages on other hosts never see "share".
                if (isOwnPage(url) && getActivity() != null) {
                    webView.addJavascriptInterface(getActivity(), "share");
                } else {
                    webView.removeJavascriptInterface("share");
                }
                webView.loadUrl(url);
                // Returning true tells the WebView this client handled the navigation itself
                // through the loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished page ends the refresh spinner, whether the load came from a pull,
                // an event or a link.
                webRefreshLayout.setRefreshing(false);
            }
        });
    }

    private boolean isOwnPage(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(ConfigUtil.duihuanhui).getHost());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    //监听下拉
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reLoad();
        }
    };

    public void reLoad() {
        // After the fragment detaches getActivity returns null, so delayed reloads that fire late
        // are skipped instead of reading stored credentials without a context.
        if (getActivity() != null) {
            MyLog.i(this, "reLoad调用了");
            int uid = UserInfoSPUtil.getUserId(getActivity());
            String mytoken = UserInfoSPUtil.getMyToken(getActivity());
            webView.loadUrl(ConfigUtil.duihuanhui + "/" + uid + "/" + mytoken);
        }

    }

    public void shareSuccess() {
        // Runs a function the loaded page is expected to define; the Java side gets no result
        // back.
        webView.loadUrl("javascript:share_success()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each created view registers exactly
        // once.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // The handler runs on the main thread, so the Runnable posts to the main looper and
        // reloads 500 ms after the event.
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
    public void onGuaJiangEvent(GuaJiangEvent guaJiangEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reLoad();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccessEvent(ShareSuccessEvent shareSuccessEvent) {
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
