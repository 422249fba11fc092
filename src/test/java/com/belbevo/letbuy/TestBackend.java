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

/** Starts the backend replacement once, on the port that the ConfigUtil setting names; waits for replies. */
public final class TestBackend {
    private static Backend backend;

    public static synchronized Backend get() throws Exception {
        if (backend == null) {
            try {
                backend = Backend.start(new File("stubs/server"), URI.create(ConfigUtil.getServerAddress()).getPort());
            } catch (BindException e) {
                throw new IllegalStateException("port of " + ConfigUtil.getServerAddress() + " is taken", e);
            }
        }
        return backend;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for the given time. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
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
