/*
 * Ties a title bar's background to a WebView's vertical scroll. The bar starts fully transparent
 * in a colour parsed from a hex string and becomes opaque as the page scrolls through the bar's
 * own height. Both overloads parse the colour and paint the transparent start. They then add a
 * scroll listener to the WebView's tree observer that recomputes alpha on each scroll change. Each
 * call adds another listener, and none is removed here.
 */
package com.obrolin.util;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.obrolin.base.BaseActivity;

public class TitleUtils {
    private final static String TAG = "TitleUtils";

    public static void setTitleViewAlpha(final BaseActivity activity, final View titleView, final WebView dependView, String endcolor) {
        // A null colour falls back to the default. A 9-character #AARRGGBB string has its alpha
        // pair skipped, a 7-character #RRGGBB string is read directly, and any other length leaves
        // black.
        if (endcolor == null)
            endcolor = "#5B402B";

        int r = 0, g = 0, b = 0;

        if (endcolor.length() == 9) {
            r = Integer.parseInt(endcolor.substring(3, 5), 16);
            g = Integer.parseInt(endcolor.substring(5, 7), 16);
            b = Integer.parseInt(endcolor.substring(7, 9), 16);
        } else if (endcolor.length() == 7) {
            r = Integer.parseInt(endcolor.substring(1, 3), 16);
            g = Integer.parseInt(endcolor.substring(3, 5), 16);
            b = Integer.parseInt(endcolor.substring(5, 7), 16);
        }

        Trace.getTracer().d(TAG, "r" + r + " " + g + " " + b);

        // These are copied into final locals so the anonymous listener can capture them, since r,
        // g and b are reassigned above.
        final int r1 = r;
        final int g1 = g;
        final int b1 = b;

        Trace.getTracer().d(TAG, "r1" + r1 + " " + g1 + " " + b1);

        // Starts transparent to match the scrollY 0 state before any scroll happens.
        int color = Color.argb(0, r, g, b);
        titleView.setBackgroundColor(color);

        dependView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A measured height of 0 sends any positive scroll to the opaque branch, so the
                // ratio below never divides by zero.
                if (dependView.getScrollY() == 0) {
                    int color = Color.argb(0, r1, g1, b1);
                    titleView.setBackgroundColor(color);
                } else if (dependView.getScrollY() > 0 && dependView.getScrollY() <= titleView.getMeasuredHeight()) {
                    Trace.getTracer().d(TAG, "gac" + dependView.getScrollY() + " " + titleView.getMeasuredHeight());
                    // The fade is linear: with a 150-pixel bar and scrollY 75, alpha is 0.5 × 255
                    // = 127.5, truncated to 127.
                    int alpha = (int) ((1.0f * dependView.getScrollY() / titleView.getMeasuredHeight()) * 255);
                    int color = Color.argb(alpha, r1, g1, b1);
                    titleView.setBackgroundColor(color);
                } else {
                    // Past the bar's height, the colour stays fully opaque.
                    int color = Color.argb(255, r1, g1, b1);
                    titleView.setBackgroundColor(color);
                }
            }
        });

    }

    /**
     * Same behaviour as the overload above, without the activity argument.
     */
    public static void setTitleViewAlpha(final View titleView, final WebView dependView, String endcolor) {
        if (endcolor == null)
            endcolor = "#5B402B";

        int r = 0, g = 0, b = 0;

        if (endcolor.length() == 9) {
            r = Integer.parseInt(endcolor.substring(3, 5), 16);
            g = Integer.parseInt(endcolor.substring(5, 7), 16);
            b = Integer.parseInt(endcolor.substring(7, 9), 16);
        } else if (endcolor.length() == 7) {
            r = Integer.parseInt(endcolor.substring(1, 3), 16);
            g = Integer.parseInt(endcolor.substring(3, 5), 16);
            b = Integer.parseInt(endcolor.substring(5, 7), 16);
        }

        Trace.getTracer().d(TAG, "r" + r + " " + g + " " + b);

        final int r1 = r;
        final int g1 = g;
        final int b1 = b;

        Trace.getTracer().d(TAG, "r1" + r1 + " " + g1 + " " + b1);

        int color = Color.argb(0, r, g, b);
        titleView.setBackgroundColor(color);

        dependView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (dependView.getScrollY() == 0) {
                    int color = Color.argb(0, r1, g1, b1);
                    titleView.setBackgroundColor(color);
                } else if (dependView.getScrollY() > 0 && dependView.getScrollY() <= titleView.getMeasuredHeight()) {
                    Trace.getTracer().d(TAG, dependView.getScrollY() + " " + titleView.getMeasuredHeight());
                    int alpha = (int) ((1.0f * dependView.getScrollY() / titleView.getMeasuredHeight()) * 255);
                    int color = Color.argb(alpha, r1, g1, b1);
                    titleView.setBackgroundColor(color);
                } else {
                    int color = Color.argb(255, r1, g1, b1);
                    titleView.setBackgroundColor(color);
                }
            }
        });

    }
}
