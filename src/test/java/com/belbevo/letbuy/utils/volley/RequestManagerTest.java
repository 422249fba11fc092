/*
 * Runs RequestManager against the test backend. A GET and a form POST each deliver the raw
 * response string to a RequestListener, and a request whose tag is cancelled on the shared Volley
 * queue delivers nothing. Requests complete asynchronously, so each test polls its Reply objects
 * with TestBackend.waitUntil.
 */
package com.belbevo.letbuy.utils.volley;

import com.android.volley.VolleyError;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import letbuy.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private Backend backend;

    /**
     * Records whichever callback arrives; a field that is still null means that callback never
     * fired.
     */
    static class Reply implements RequestListener {
        String body;
        VolleyError error;

        public void requestSuccess(String json) {
            body = json;
        }

        public void requestError(VolleyError e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.get();
    }

    @Test
    public void getAndFormPostReachTheListenerRaw() throws Exception {
        final Reply get = new Reply();
        // The test instance itself serves as the request tag.
        RequestManager.get(ConfigUtil.home_info + "/0", this, get);
        final Reply post = new Reply();
        RequestParams params = new RequestParams();
        params.put("content", "收银台排队太久了");
        params.put("con_info", "13800000009");
        RequestManager.post(ConfigUtil.feedback, this, params, post);
        // Both requests are in flight together, and the wait ends only once both bodies have
        // arrived.
        TestBackend.waitUntil(() -> get.body != null && post.body != null);
        assertTrue(get.body, get.body.contains("扫小票赢积分"));
        assertEquals(1, new JSONObject(post.body).getInt("result"));
        List<JsonObject> feedback = backend.getFeedback();
        // The last recorded feedback entry must carry the posted content, showing that the form
        // field reached the backend.
        assertEquals("收银台排队太久了", feedback.get(feedback.size() - 1).get("content").getAsString());
    }

    @Test
    public void aRequestCancelledByItsTagNeverReachesTheListener() throws Exception {
        Reply cancelled = new Reply();
        final Reply other = new Reply();
        RequestManager.get(ConfigUtil.my_integral + "/1", "cancelled-tag", cancelled);
        // Cancels by tag on the same queue that RequestManager uses, straight after queuing.
        VolleySingleton.getVolleySingleton(MyApplication.getContext()).getRequestQueue().cancelAll("cancelled-tag");
        RequestManager.get(ConfigUtil.my_integral + "/1", "other-tag", other);
        TestBackend.waitUntil(() -> other.body != null);
        // Once the other reply is in, a further 300 ms of idle time gives any late delivery to the
        // cancelled listener a chance to show up.
        TestBackend.idleFor(300);
        assertNull(cancelled.body);
        assertNull(cancelled.error);
    }
}
