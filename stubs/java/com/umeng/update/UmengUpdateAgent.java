// Stand-in for Umeng update (an update service: plain stand-in). update() shows nothing; forceUpdate answers
// the listener once, on the main thread, with status 1 (no update).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    public static final int NO_UPDATE = 1;

    private static UmengUpdateListener listener;

    public static void update(Context context) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    l.onUpdateReturned(NO_UPDATE, new UpdateResponse());
                }
            });
        }
    }
}
