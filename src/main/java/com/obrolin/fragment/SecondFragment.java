/*
 * Category tab: registers its WebView as the host activity's current one, then has the activity
 * load the cat_all.php page with tag "2". Page start and end go to analytics under that address on
 * resume and pause.
 */
package com.obrolin.fragment;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obrolin.base.BaseActivity;
import com.obrolin.util.Trace;
import com.obrolin.view.TitleView;
import com.umeng.analytics.MobclickAgent;

/**
 * Name: SecondFragment
 * Description:分类页面
 */
public class SecondFragment extends BaseFragment {
    private static final String TAG = "SecondFragment";

    public RelativeLayout mRlHead2;
    public WebView mWebView;

    public String mWebView_url;

    @Override
    protected void initView() {
        mRlHead2 = new RelativeLayout(getActivity());
        mWebView = new WebView(getActivity());
        TitleView mTitleView = new TitleView(getActivity());
        mRootView = initLayout(getActivity(), false, mWebView, mRlHead2,mTitleView);
        mWebView_url = "http://www.app-host.example/mobileApp2/cat_all.php?act=indexhsyx";
        ((BaseActivity) mContext).mWebView = mWebView;
        Trace.getTracer().d(TAG, "mWebView -|: " + mWebView);
        ((BaseActivity) mContext).initWebView("2", mWebView_url,mTitleView);

    }

    @Override
    protected int initViewId() {
        return 0;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mWebView_url); //开始统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page name includes the query string, and it matches the one passed to
        // onPageStart, so the session closes under the same name.
        MobclickAgent.onPageEnd(mWebView_url); //结束统计页面
    }
}
