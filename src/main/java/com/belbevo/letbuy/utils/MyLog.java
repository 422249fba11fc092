/*
 * Thin wrapper over Android Log that tags every message "MyLog" and prefixes it with the class
 * name of the first argument rather than its value.
 */
package com.belbevo.letbuy.utils;

import android.util.Log;

public class MyLog {
    private static final boolean LOGGER = true;

    private static final String TAG = "MyLog";

    public static void i(Object o, String msg) {
        if (LOGGER) {
            Log.i(TAG, o.getClass().getName() + "-->" + msg);
        }
    }

    public static void e(Object o, String msg) {
        if (LOGGER) {
            Log.e(TAG, o.getClass().getName() + "-->" + msg);
        }
    }
}
