/*
 * Converts dp and sp to px with the context's display metrics, and reads the screen and status bar
 * sizes.
 */
package com.obrolin.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 尺寸换算及屏幕信息（单位px）
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dpVal) {
        // The float result is truncated: 15dp at density 1.33 gives 19.95, which is returned as
        // 19.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHight(Context context) {
        int height = 0;
        // Looks up the platform's status_bar_height dimension by name; 0 is returned when it is
        // not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // heightPixels comes from the current metrics, which change with rotation.
        return dm.heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
