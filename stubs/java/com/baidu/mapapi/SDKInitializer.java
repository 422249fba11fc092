// Stand-in for the Baidu map SDK's initializer (the map engine can't be had here): keeps the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
