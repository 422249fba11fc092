/*
 * Callback pair for an asynchronous request: raw response text or a Volley error.
 */
package com.belbevo.letbuy.utils.volley;

import com.android.volley.VolleyError;

/**
 * 异步请求结果回调接口
 */
public interface RequestListener {
	public void requestSuccess(String json);

	public void requestError(VolleyError e);

}
