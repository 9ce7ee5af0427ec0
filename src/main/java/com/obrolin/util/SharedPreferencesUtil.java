/*
 * Process-wide holder of the default shared preferences, the same store PreferenceHelper uses.
 */
package com.obrolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences单例（七牛token等）
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil mInstance;
    private SharedPreferences mSP;

    private SharedPreferencesUtil(Context context) {
        // Uses the application context, so the first caller's Activity is not kept.
        mSP = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * synchronized so threads calling at the same time create only one instance; the context
     * argument of later calls is ignored.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    public SharedPreferences getSP() {
        return mSP;
    }

    public SharedPreferences.Editor getEditor() {
        // Each call returns a new editor, and its changes take effect only after apply or commit
        // on it.
        return mSP.edit();
    }
}
