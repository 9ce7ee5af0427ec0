/*
 * Resolves strings, dimensions and colors through the application context from App.getContext, so
 * callers need no Context of their own. It also reads a view's on-screen position into a new
 * two-element array.
 */
package com.obrolin.util;

import android.content.res.Resources;
import android.view.View;

import com.obrolin.base.App;

/**
 * 用应用Context取资源、取View在屏幕上的位置
 */
public class UIUtil {

    private UIUtil() {
    }

    public static Resources getResources() {
        return App.getContext().getResources();
    }

    public static String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static float getDimen(int resId) {
        return getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    /**
     * @return {x, y}
     */
    public static int[] getViewLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
