package com.belbevo.letbuy;

import android.os.Looper;

import com.belbevo.letbuy.utils.ConfigUtil;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.util.concurrent.Callable;

import letbuy.backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement once, on the port that the ConfigUtil setting names; waits for replies; drives screens. */
public final class TestBackend {
    private static Backend backend;

    /** Sets a test up: the app's singletons anew, and the backend replacement running. */
    public static synchronized Backend get() throws Exception {
        // The app's singletons start anew for each test, as they do in each run of the app: they
        // hold the application of the test that made them, and work its main looper dropped.
        java.lang.reflect.Field queue = com.belbevo.letbuy.utils.volley.VolleySingleton.class.getDeclaredField("instance");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((com.belbevo.letbuy.utils.volley.VolleySingleton) queue.get(null)).getRequestQueue().stop();
        }
        queue.set(null, null);
        java.lang.reflect.Field upload = com.belbevo.letbuy.utils.fileupload.UploadUtils.class.getDeclaredField("instance");
        upload.setAccessible(true);
        upload.set(null, null);
        return running();
    }

    /** The backend replacement, started if it is not running. */
    public static synchronized Backend running() throws Exception {
        if (backend == null) {
            try {
                backend = Backend.start(new File("stubs/server"), URI.create(ConfigUtil.getServerAddress()).getPort());
            } catch (BindException e) {
                throw new IllegalStateException("port of " + ConfigUtil.getServerAddress() + " is taken", e);
            }
        }
        return backend;
    }

    /** Stops the backend for a while, as a lost connection would; running() starts it anew, with its content as loaded. */
    public static synchronized void stop() {
        backend.stop();
        backend = null;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Lets 5 ms pass, on the clock and on the main looper's clock. */
    private static void step() throws InterruptedException {
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Types the text into the EditText with that id. */
    public static void type(android.app.Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view with that id and runs the main looper. */
    public static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the confirm button of the popup picker shown last. */
    public static void confirmLatestPopup() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(com.belbevo.letbuy.R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The body of a GET, or of a form POST when form is given. */
    public static String fetch(String url, String form) throws Exception {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.getBytes("UTF-8"));
        }
        return new java.util.Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Registers a new user on the backend, stores it as the logged-in user and returns it. */
    public static com.belbevo.letbuy.entity.UserBaseInfo newUser(android.content.Context c) throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        return login(c, ConfigUtil.register, "phone=" + phone + "&password=123456&code=246810&sex=1");
    }

    /** Logs in the seeded user (13800000001), stores it as the logged-in user and returns it. */
    public static com.belbevo.letbuy.entity.UserBaseInfo seededUser(android.content.Context c) throws Exception {
        return login(c, ConfigUtil.login, "username=13800000001&password=123456");
    }

    private static com.belbevo.letbuy.entity.UserBaseInfo login(android.content.Context c, String url, String form) throws Exception {
        String reply = fetch(url, form);
        com.belbevo.letbuy.entity.UserBaseInfo info = new com.google.gson.Gson().fromJson(
                new org.json.JSONObject(reply).getJSONObject("info").toString(), com.belbevo.letbuy.entity.UserBaseInfo.class);
        com.belbevo.letbuy.utils.UserInfoSPUtil.saveUesrInfo(c, info);
        return info;
    }

    /** The views of a type in the dialog shown last (MaterialDialog shows through an AlertDialog). */
    @SuppressWarnings("unchecked")
    public static <V extends android.view.View> java.util.List<V> inLatestDialog(Class<V> type) {
        return views(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    /** The views of a type under root, root included, in layout order. */
    public static <V extends android.view.View> java.util.List<V> views(android.view.View root, Class<V> type) {
        java.util.List<V> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <V extends android.view.View> void collect(android.view.View v, Class<V> type, java.util.List<V> into) {
        if (type.isInstance(v)) {
            into.add((V) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), type, into);
            }
        }
    }

    /** Clicks the button with that text in the dialog shown last. */
    public static void clickInLatestDialog(String text) {
        for (android.widget.TextView t : inLatestDialog(android.widget.TextView.class)) {
            if (text.contentEquals(t.getText()) && t.isClickable()) {
                t.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The push alias that the push stand-in keeps for the app's alias type. */
    public static String alias(com.umeng.message.PushAgent push) {
        java.util.Map<String, String> aliases = org.robolectric.util.ReflectionHelpers.getField(push, "aliases");
        return aliases.get("belbevo");
    }

    /** Collects the EventBus events posted while registered. */
    public static class Events {
        public final java.util.List<Object> seen = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(Object e) {
            seen.add(e);
        }

        public boolean has(Class<?> type) {
            for (Object o : seen) {
                if (type.isInstance(o)) {
                    return true;
                }
            }
            return false;
        }
    }

    private TestBackend() {
    }
}
