package com.obrolin.util;

import android.util.Log;

/**
 * 错误日志（error级别），msg可以为null
 */
public class L {

    private L() {
    }

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.e(tag, String.valueOf(msg));
    }
}
