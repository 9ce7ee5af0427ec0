/*
 * Supplies one PhotoViewFragment per image path for a ViewPager, with the page count equal to the
 * list size. Because it extends FragmentStatePagerAdapter, pages that leave the kept range are
 * destroyed and later rebuilt through getItem with a fresh fragment.
 */
package com.obrolin.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obrolin.fragment.PhotoViewFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 图片浏览：每页一个 PhotoViewFragment
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> mPicList;
    private WeakReference<Activity> mActivity;

    /**
     * @param isPicLoad 图片是否宽屏选择加载（暂未使用）
     */
    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> picList, WeakReference<Activity> activity, boolean isPicLoad) {
        super(fm);
        mPicList = picList;
        mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The weak activity reference is handed to each fragment unchanged.
        return new PhotoViewFragment(mActivity, mPicList.get(position));
    }

    @Override
    public int getCount() {
        return mPicList == null ? 0 : mPicList.size();
    }
}
