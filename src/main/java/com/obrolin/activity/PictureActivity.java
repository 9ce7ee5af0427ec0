/*
 * Shows a swipeable gallery of image addresses with a "current/total" indicator, using a separate
 * layout for portrait and landscape. The list and start index come from the public picturestr and
 * currentindex fields on first creation, or from the saved state bundle when the activity is
 * recreated. initPictureViewId picks the layout, initScreenState finds that orientation's views,
 * and initAdapter attaches a fresh ImagePagerAdapter and keeps pageIndex in step with swipes.
 * onSaveInstanceState writes the list and index back so a rotation restores the same page.
 */
package com.obrolin.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrolin.R;
import com.obrolin.adapter.ImagePagerAdapter;
import com.obrolin.base.AppManager;
import com.obrolin.base.BaseActivity;
import com.obrolin.util.L;
import com.obrolin.util.Trace;
import com.obrolin.view.PhotoPageView;
import com.obrolin.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PictureActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "PictureActivity";
    public String picturestr;
    public String currentindex;
    private ArrayList<String> mPicList;
    /**
     * Zero-based position of the shown image; shared by the indicator, the pager's start item and
     * the saved state.
     */
    private int pageIndex = 0;
    private PhotoPageView portrait_page;
    private TextView portrait_indicator;
    private PhotoPageView landscape_page;
    private TextView landscape_indicator;
    private ImagePagerAdapter mAdapter;
    private boolean isPicLoad = false;
    private TextView portrait_load;
    private TextView landscape_load;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout and the inherited mTitleView and mRL_Head fields are set before
        // super.onCreate, so they already hold values while the base class's onCreate runs.
        setContentView(initPictureViewId());
        mTitleView = new TitleView(this);
        mRL_Head = (RelativeLayout) findViewById(R.id.rl_head_picture);
        super.onCreate(savedInstanceState);
//        图片为列表
        getIntentData(savedInstanceState);
//        绑定监听
        initScreenState();
    }

    /**
     * 根据手机方向初始化显示当前的界面布局
     *
     * @return R.layout.activity_picture_landscape(横屏布局),R.layout.activity_picture_portrait(竖屏布局)
     */
    private int initPictureViewId() {
        int layoutId = R.layout.activity_picture_portrait;
        // Any orientation other than landscape, including undefined, keeps the portrait layout.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutId = R.layout.activity_picture_landscape;
                break;
            default:
                break;
        }
        return layoutId;
    }

    private void initScreenState() {
        // Only the views of the current orientation are looked up; the other orientation's fields
        // stay null, which onPageSelected relies on to pick the indicator.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                initPortraitView();
                initAdapter(portrait_page, portrait_indicator, mPicList);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                initLandscapeView();
                initAdapter(landscape_page, landscape_indicator, mPicList);
                break;
            default:
                break;
        }
    }

    /**
     * 屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 横屏界面控件初始化
     */
    private void initLandscapeView() {
        landscape_indicator = (TextView) findViewById(R.id.landscape_indicator);
        landscape_load = (TextView) findViewById(R.id.tv_landscape_load);
        landscape_page = (PhotoPageView) findViewById(R.id.landscape_pager);
        landscape_load.setOnClickListener(this);
    }

    public void initAdapter(final PhotoPageView page, TextView tv_indicator, ArrayList<String> picList) {
        if (mAdapter != null) {
            mAdapter = null;
        }
        // A new adapter is built on each call; isPicLoad is passed through, and the activity is
        // held only weakly by it.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), picList, new WeakReference<>(this), isPicLoad);
        page.setAdapter(mAdapter);
        // For example pageIndex 0 with five images shows "1/ 5"; later updates use the
        // viewpager_indicator string resource instead.
        tv_indicator.setText((pageIndex + 1) + "/ " + page.getAdapter().getCount());
        page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //no op
            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
                CharSequence text = getString(R.string.viewpager_indicator,
                        (position + 1), page.getAdapter().getCount());
                // The portrait indicator wins when it is non-null; the landscape one is updated
                // only when portrait views were never looked up.
                if (portrait_indicator != null) {
                    portrait_indicator.setText(text);
                } else if (landscape_indicator != null) {
                    landscape_indicator.setText(text);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //no op
            }
        });

        // Restores the saved or requested page after the adapter is set, since setting the item
        // before that has nothing to select.
        page.setCurrentItem(pageIndex);
        page.setOffscreenPageLimit(0);
    }

    /**
     * 竖屏界面控件初始化
     */
    private void initPortraitView() {
        portrait_indicator = (TextView) findViewById(R.id.portrait_indicator);
        portrait_load = (TextView) findViewById(R.id.tv_portrait_load);
        portrait_page = (PhotoPageView) findViewById(R.id.portrait_pager);
        portrait_load.setOnClickListener(this);
    }

    private void getIntentData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
//            横竖屏状态切换
//            图片为列表
            if (savedInstanceState.getStringArrayList("INT_PIC_DATA") != null) {
                mPicList = savedInstanceState.getStringArrayList("INT_PIC_DATA");
                Trace.getTracer().d(TAG, "mPicList - " + mPicList);
            }

            pageIndex = savedInstanceState.getInt("INT_PIC_INDEX", 0);
        } else {
//            首次进入界面时

            if (picturestr != null) {
//              图片列表json字符串
                L.e(TAG, "图片展示 Base64 前 -|: " + picturestr);
//              图片列表集合
                mPicList = new Gson().fromJson(picturestr, ArrayList.class);
            }
            if (currentindex != null) {
//              图片索引
                if (TextUtils.isDigitsOnly(currentindex)){
                    pageIndex = Integer.parseInt(currentindex);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Called after super so these keys are added to the bundle the framework already filled.
        saveData(outState);
    }

    /**
     * 数据保存
     *
     * @param outState 图片列表数据
     */
    private void saveData(Bundle outState) {
//        图片列表
        outState.putStringArrayList("INT_PIC_DATA", mPicList);
//        图片索引
        outState.putInt("INT_PIC_INDEX", pageIndex);
//        图片是否宽屏选择加载
        outState.putBoolean("INT_PIC_LOAD", isPicLoad);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back finishes the activity through AppManager and consumes the event; every other key
        // gets the default handling.
        AppManager.getAppManager().finishActivity();
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
