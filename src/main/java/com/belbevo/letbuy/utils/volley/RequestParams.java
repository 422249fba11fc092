/*
 * Form parameters for RequestManager.post, where put stores a null value as an empty string so the
 * key stays in the form.
 */
package com.belbevo.letbuy.utils.volley;

import java.util.HashMap;

/**
 * POST表单的参数。null值按空字符串发送。
 */
public class RequestParams extends HashMap<String, String> {
    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }
}
