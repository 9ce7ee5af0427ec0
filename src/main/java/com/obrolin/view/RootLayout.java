/*
 * Plain View that lazily builds and caches two match-parent containers from its stored context: a
 * FrameLayout and a vertical LinearLayout. Each getter creates its container on the first call and
 * returns that same instance after that. The containers are never added as children, because
 * RootLayout extends View rather than ViewGroup.
 */
package com.obrolin.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class RootLayout extends View {
    /**
     * Public, but set only inside the getters, so reading the fields directly can give null before
     * the first getter call.
     */
    public LinearLayout linearLayout;
    public FrameLayout frameLayout;
    Context context;


    public RootLayout(Context context) {
        super(context);
        this.context = context;

    }

    public FrameLayout getFrameLayout() {
        // Built once; later calls return the cached FrameLayout.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(lp);
        }
        return frameLayout;
    }


    public LinearLayout getLinearLayout() {
        // Built once, vertical, and filling its parent.
        if (linearLayout == null) {
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(lp);
        }
        return linearLayout;
    }


}
