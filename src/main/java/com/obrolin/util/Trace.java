/*
 * Writes debug-level log lines through the single shared instance returned by getTracer; a null
 * message is logged as the text "null" through String.valueOf.
 */
package com.obrolin.util;

import android.util.Log;

/**
 * 调试日志（debug级别），任何线程都可调用
 */
public class Trace {

    private static final Trace TRACER = new Trace();

    private Trace() {
    }

    public static Trace getTracer() {
        return TRACER;
    }

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
