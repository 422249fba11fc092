/*
 * Persists the logged-in user in SharedPreferences, using each public instance field of
 * UserBaseInfo as a key. save writes the fields by reflection, and getUserBaseInfo reads them back
 * the same way. The generic put and get reach the same keys. An int field is stored as an int, and
 * any other non-null value is stored as its toString text. Because getUserBaseInfo reads non-int
 * fields back as strings, round-tripping depends on UserBaseInfo's public fields being either int
 * or String.
 */
package com.belbevo.letbuy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belbevo.letbuy.entity.UserBaseInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 登录用户的信息，保存在SharedPreferences里。每个字段的键就是UserBaseInfo的字段名，
 * 所以put/get和getUserBaseInfo读写的是同一份数据。uid为0表示未登录。
 */
public class UserInfoSPUtil {
    private static final String FILE_NAME = "user_info";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        // A missing "uid" key reads as 0, so a cleared or never-written file means not logged in.
        return getUserId(context) != 0;
    }

    public static int getUserId(Context context) {
        return sp(context).getInt("uid", 0);
    }

    public static String getMyToken(Context context) {
        return sp(context).getString("mytoken", "");
    }

    /** 登录、注册返回的info，包括mytoken */
    public static void saveUesrInfo(Context context, UserBaseInfo info) {
        save(context, info, false);
    }

    /** user/info返回的结果；不带mytoken时保留已保存的mytoken */
    public static void refreshUserInfo(Context context, UserBaseInfo info) {
        // An empty or null mytoken in the refresh result leaves the stored token untouched. A
        // non-empty one replaces it.
        save(context, info, TextUtils.isEmpty(info.mytoken));
    }

    private static void save(Context context, UserBaseInfo info, boolean keepToken) {
        SharedPreferences.Editor editor = sp(context).edit();
        // getFields lists public fields, including inherited ones, and static ones are skipped. A
        // null field value removes its key, so a refresh can erase a stored value.
        for (Field f : UserBaseInfo.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || (keepToken && f.getName().equals("mytoken"))) {
                continue;
            }
            try {
                put(editor, f.getName(), f.get(info));
            } catch (IllegalAccessException e) {
                // Public fields are always accessible, so this wraps a checked exception that is
                // not expected here.
                throw new IllegalStateException(e);
            }
        }
        editor.apply();
    }

    public static UserBaseInfo getUserBaseInfo(Context context) {
        SharedPreferences sp = sp(context);
        UserBaseInfo info = new UserBaseInfo();
        for (Field f : UserBaseInfo.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                if (f.getType() == int.class) {
                    // Keys never written read back as 0 for int fields and null for the rest.
                    f.setInt(info, sp.getInt(f.getName(), 0));
                } else {
                    f.set(info, sp.getString(f.getName(), null));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return info;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        put(editor, key, value);
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return get(sp(context), key, defaultValue);
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    /** 按值的类型保存；null删除该键 */
    static void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
    }

    /** 按默认值的类型读取 */
    static Object get(SharedPreferences sp, String key, Object defaultValue) {
        // The default value's type chooses the getter, so it must match the stored type.
        // SharedPreferences throws ClassCastException when a key holds another type. A null or
        // non-primitive default reads the value as a string.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
