package com.obrolin;

import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.obrolin.base.BaseActivity;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: plays the web page's part (a gjj:// navigation) and waits for the app's work. */
public final class Pages {

    private Pages() {
    }

    public static String b64(String s) {
        // NO_WRAP keeps long values on one line; an inserted newline would break the URL query.
        return Base64.encodeToString(s.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Navigates the activity's current page to url, the way a page link reaches the app. */
    public static void send(BaseActivity activity, String url) {
        WebView webView = activity.mWebView;
        // Calls the app's WebViewClient directly, because Robolectric's WebView does not run pages
        // or follow links.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
    }

    /** The last URL (page or javascript:) loaded into the activity's current WebView. */
    public static String lastLoaded(BaseActivity activity) {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    /** Runs the main looper, waiting a bounded time for background threads that post to it. */
    public static void idle() {
        // With no condition it always idles the full 300 ms.
        waitFor(null, 300);
    }

    /** Idles until the condition holds or timeoutMs passes; returns whether it holds. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            do {
                // Posted work runs before each check, so a condition met by that work is seen on
                // the same pass.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition != null && condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            // One last idle and check after the deadline, so work posted during the final sleep
            // still counts.
            shadowOf(Looper.getMainLooper()).idle();
            return condition != null && condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
