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

    private TestBackend() {
    }
}
