/*
 * Keeps a reference to the activity that started a share.
 */
package com.obrolin.util;

import com.obrolin.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 分享管理，持有发起分享的页面
 */
public class ShareManager {

    private WeakReference<BaseActivity> mActivity;

    public ShareManager(BaseActivity activity) {
        // Held weakly, so this manager does not keep a finished activity alive.
        mActivity = new WeakReference<BaseActivity>(activity);
    }
}
