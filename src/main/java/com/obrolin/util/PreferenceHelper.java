/*
 * Reads and writes strings in the default shared preferences through App's static context.
 */
package com.obrolin.util;

import android.preference.PreferenceManager;

import com.obrolin.base.App;

/**
 * 应用的默认SharedPreferences（tabbarindex、itemindex、weburl等）
 */
public class PreferenceHelper {

    private PreferenceHelper() {
    }

    /**
     * 没有存过时返回""
     */
    public static String getString(String key) {
        // App.getContext is null before App.onCreate, so calls must come after the application has
        // started.
        return PreferenceManager.getDefaultSharedPreferences(App.getContext()).getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, while the new value is visible in memory at
        // once.
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putString(key, value).apply();
    }
}
