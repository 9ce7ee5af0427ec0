/*
 * Lays out a tab bar vertically: a 2-pixel gray line across the top, with a horizontal row beneath
 * it. initTabBarTextView adds a TabBarTextView to that row with zero width and weight 1, so all
 * tabs share the row width equally. Each tab gets the caller's int as its tag, is made clickable,
 * and is returned so the caller can attach listeners.
 */
package com.obrolin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/** 
* 自定义TabBarView 
*/  
public class TabBarView extends LinearLayout{  
  
    LinearLayout linearLayout;
    Context context;

    public TabBarView(Context context) {
        super(context);
        this.context=context;
        setOrientation(VERTICAL);
        linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View view = new View(context);
        view.setBackgroundColor(Color.GRAY);
        // The line height is 2 raw pixels, not dp.
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        addView(view,vlp);
        addView(linearLayout, llp);
    }

    /**
     * 往下面添加TextView
     */
    public TabBarTextView initTabBarTextView(String title, String imagename, int tag){
        TabBarTextView tabbartextview=new TabBarTextView(context,title,imagename);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight=1;
        linearLayout.addView(tabbartextview,lp);
        // The int is boxed, so getTag() returns an Integer.
        tabbartextview.setTag(tag);
        tabbartextview.setClickable(true);
        return tabbartextview;
    }
  
}
