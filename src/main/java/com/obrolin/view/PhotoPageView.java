/*
 * A ViewPager whose touch interception catches IllegalArgumentException, prints it and answers
 * false. The event is then left to the child view instead of starting a page drag.
 */
package com.obrolin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的 ViewPager
 * 多指缩放 PhotoView 时 ViewPager 会抛 "pointerIndex out of range"，这里忽略该异常
 */
public class PhotoPageView extends ViewPager {

    public PhotoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
