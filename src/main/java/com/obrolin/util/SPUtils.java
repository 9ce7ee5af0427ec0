/*
 * Stores and reads values in the default SharedPreferences. The typed call is chosen from the
 * runtime class of the value on put, and of the default on get.
 */
package com.obrolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 按值的类型存取SharedPreferences
 */
public class SPUtils {

    private SPUtils() {
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, null included, is saved through String.valueOf, so null becomes the
            // text "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk asynchronously, reporting no result.
        editor.apply();
    }

    /**
     * The default must match the stored type: a value put as Long and read with an Integer default
     * makes SharedPreferences throw ClassCastException. A null default, or one of any other type,
     * returns null without reading.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
