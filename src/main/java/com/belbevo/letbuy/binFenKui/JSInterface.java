/*
 * Offers one script-callable method, goHelp, which shows a short toast and logs a message through
 * the application context; its WebView argument is never read.
 */
package com.belbevo.letbuy.binFenKui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.utils.MyLog;

public class JSInterface {
    @JavascriptInterface
    public void goHelp(WebView webView)
    {
        Toast.makeText(MyApplication.getContext(), "call from js", Toast.LENGTH_SHORT).show();
        MyLog.i(MyApplication.getContext(), "call from js");
    }
}
