/*
 * Keeps per-user flags and a count of unread push messages in their own SharedPreferences file.
 * Generic put and get reuse UserInfoSPUtil's type dispatch on that file. Clearing it removes every
 * key, including the count.
 */
package com.belbevo.letbuy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 与用户相关的其他数据：推送开关、红点标记、推送的设备号和未读推送消息数。
 */
public class UserDataSPUtil {
    private static final String FILE_NAME = "user_data";
    private static final String MSG_COUNT = "umeng_msg_count";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Storing a null value removes the key, and types other than Integer, Boolean, Long and
        // Float are stored as strings.
        UserInfoSPUtil.put(editor, key, value);
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return UserInfoSPUtil.get(sp(context), key, defaultValue);
    }

    /**
     * Reading and then writing is not atomic on its own. synchronized stops two callers in this
     * process from reading the same count and losing an increment.
     */
    public static synchronized void addUmengMsgCount(Context context) {
        // apply updates the in-memory values at once, so the next read sees the new count even
        // before it reaches disk.
        sp(context).edit().putInt(MSG_COUNT, getUmentMsgCount(context) + 1).apply();
    }

    public static int getUmentMsgCount(Context context) {
        return sp(context).getInt(MSG_COUNT, 0);
    }

    public static void clearMsgCount(Context context) {
        sp(context).edit().remove(MSG_COUNT).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
