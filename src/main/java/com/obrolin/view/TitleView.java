/*
 * Builds a colored title bar as a vertical layout: a spacer as tall as the status bar, then a 50dp
 * RelativeLayout row for content. Each initTitleView method creates its left, middle or right
 * container on first use, adds the given view, and calls getViewWidth. getViewWidth registers a
 * one-shot layout listener that stores the container's measured width. Once the left width exceeds
 * 44 and a middle container exists, that listener pads the middle container by the left and right
 * widths. Only the one-argument constructor builds this structure; the other two leave mLayout and
 * the text views null.
 */
package com.obrolin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrolin.base.App;
import com.obrolin.util.DensityUtils;

/**
 * 自定义 title view
 */
public class TitleView extends LinearLayout {
    public LinearLayout mLayoutLeft;
    public LinearLayout mLayoutMid;
    public LinearLayout mLayoutRight;
    public RelativeLayout mLayout;
    private RelativeLayout mLl_album;

    /**
     * Measured container widths in pixels; each stays 0 until its listener has fired.
     */
    private int mLeftWidth = 0;
    private int mMidWidth = 0;
    private int mRightWidth = 0;

    private TextView mTvMid;
    private TextView mTvRight;

    /**
     * Hex color without the leading '#', which is added when parsed.
     */
    public final static String DEFAULT_COLOR = "5B402B";

    public TitleView(Context context) {
        super(context);

        mTvMid = new TextView(getContext());
        mTvMid.setTextColor(Color.WHITE);
        mTvMid.setTextSize(20);

        mTvRight = new TextView(getContext());
        mTvRight.setTextColor(Color.WHITE);
        mTvRight.setTextSize(16);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#" + DEFAULT_COLOR));

        int statusHeight = DensityUtils.getStatusBarHight(context);
        int dpHeight = 50;
        float titleHeight = DensityUtils.dp2px(context, dpHeight);

        View view = new View(context);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, statusHeight);
        addView(view, vlp);

        mLayout = new RelativeLayout(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int)titleHeight);
        addView(mLayout, lp);

        // The bar's own height is the title row plus the status bar; for example, 50dp at density
        // 3 (150 px) plus a 72 px status bar gives 222 px.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)titleHeight + statusHeight);
        setLayoutParams(mLayoutParams);
    }

    public TitleView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }


    /**
     * 左侧的view
     * @param view
     */
    public void initTitleViewLeft(View view){
        if(mLayoutLeft == null){
            mLayoutLeft = new LinearLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 7 px left margin is in raw pixels.
            layoutParams.setMargins(7, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayout.addView(mLayoutLeft, layoutParams);
        }
        // Views here accumulate across calls; unlike the middle container, this one is never
        // cleared.
        mLayoutLeft.addView(view);
        getViewWidth(mLayoutLeft, 1);
    }

    private void getViewWidth(final LinearLayout view, final int type){
        int screenWidth = App.getInstance().getScreenWidth();
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so each getViewWidth call records exactly one measurement.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                switch (type){
                    case 1:
                        mLeftWidth = view.getMeasuredWidth();
                        break;
                    case 2:
                        mMidWidth = view.getMeasuredWidth();
                        break;
                    case 3:
                        mRightWidth = view.getMeasuredWidth();
                        break;
                }
                // For example, a left width of 120 and a right width of 90 pad the middle by 120
                // and 90. If the right side is not yet measured, its padding is 0 until a later
                // listener fires.
                if(mLeftWidth > 44 && mLayoutMid != null){
                    mLayoutMid.setPadding(mLeftWidth, 0, mRightWidth, 0);
                }
            }
        });

    }

    /**
     * 中间的view
     * @param view
     */
    public void initTitleViewMid(View view){
        if(mLayoutMid == null){
            mLayoutMid = new LinearLayout(getContext());
            mLayoutMid.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 30 px left margin is in raw pixels.
            layoutParams.setMargins(30, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLayout.addView(mLayoutMid, layoutParams);
        }
        // The middle holds one view at a time; each call replaces the previous one.
        mLayoutMid.removeAllViews();
        mLayoutMid.addView(view);
        getViewWidth(mLayoutMid, 2);
    }


    /**
     * 右侧的View
     *
     */
    public void initTitleViewRight(View view){
        if(mLayoutRight == null){
            mLayoutRight = new LinearLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mLayout.addView(mLayoutRight, layoutParams);
        }
        mLayoutRight.addView(view);
        getViewWidth(mLayoutRight, 3);
    }

    /**
     * 专辑分栏
     */
    public void initAlbumTitle(){
        if (mLl_album == null) {
            mLl_album = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLayout.addView(mLl_album, lp1);
        }

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Call this at most once, because addView throws IllegalStateException for a child that
        // already has a parent. It also needs the one-argument constructor, which creates mTvMid.
        mLl_album.addView(mTvMid, lp2);

        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Keeps the right-hand text 30 px in from the album layout's right edge.
        lp3.setMargins(0, 0, 30, 0);
        mLl_album.addView(mTvRight, lp3);
    }

    /**
     * Exposes the text views built in the constructor so callers can set their text and listeners.
     */
    public TextView getTvRight() {
        return mTvRight;
    }

    public TextView getTvMid() {
        return mTvMid;
    }
}
