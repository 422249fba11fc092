// Stand-in for Umeng analytics (an analytics service): every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onSocialEvent(Context context, UMPlatformData data) {
    }
}
