/*
 * Fourth tab: registers its WebView as the host activity's current one, then has the activity load
 * the rewrite.php page with tag "4". Page start and end go to analytics under that address on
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
 * Name: FourthFragment
 * Description:第四个标签页
 */
public class FourthFragment extends BaseFragment {
    private static final String TAG = "ThirdFragment";

    public RelativeLayout mRlHead4;
    public WebView mWebView;
    public String mWebView_url;

    @Override
    protected void initView() {
        mRlHead4 = new RelativeLayout(getActivity());
        mWebView = new WebView(getActivity());
        TitleView mTitleView = new TitleView(getActivity());
        mRootView = initLayout(getActivity(), false, mWebView, mRlHead4, mTitleView);
        mWebView_url = "http://www.app-host.example/mobileApp2/rewrite.php";
        ((BaseActivity) mContext).mWebView = mWebView;
        Trace.getTracer().d(TAG, "mWebView -|: " + mWebView);
        ((BaseActivity) mContext).initWebView("4", mWebView_url, mTitleView);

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
        // Pairs with onPageStart in onResume; both use the same address, so the analytics session
        // opens and closes under one name.
        MobclickAgent.onPageEnd(mWebView_url); //结束统计页面
    }


}
