/*
 * Sends GET and form POST requests through the shared Volley queue, tagging each with the caller's
 * tag so cancelAll(tag) can cancel them. The response text goes unchanged to the listener's
 * requestSuccess, and any VolleyError goes to requestError. Volley delivers both callbacks on the
 * main thread by default. The listener must not be null, because both callbacks call it directly.
 */
package com.belbevo.letbuy.utils.volley;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belbevo.letbuy.base.MyApplication;

import java.util.Map;

/**
 * GET和POST请求。请求带上调用者的tag（可用cancelAll(tag)取消），
 * 响应按其字符集解码后原样交给requestSuccess，失败交给requestError。URL不再编码。
 */
public class RequestManager {

    public static void get(String url, Object tag, RequestListener listener) {
        send(new StringRequest(Request.Method.GET, url, success(listener), error(listener)), tag);
    }

    public static void post(String url, Object tag, final RequestParams params, RequestListener listener) {
        send(new StringRequest(Request.Method.POST, url, success(listener), error(listener)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the POST body.
                return params;
            }
        }, tag);
    }

    private static void send(Request<String> request, Object tag) {
        request.setTag(tag);
        // Using the application-wide singleton means all requests share one queue and one disk
        // cache.
        VolleySingleton.getVolleySingleton(MyApplication.getContext()).addToRequestQueue(request);
    }

    private static Response.Listener<String> success(final RequestListener listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.requestSuccess(response);
            }
        };
    }

    private static Response.ErrorListener error(final RequestListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.requestError(error);
            }
        };
    }
}
