/*
 * Home tab: builds a title header over a WebView, makes that WebView the host BaseActivity's
 * current one, and asks the activity to set it up with tag "1" and the home address. A FirstEvent
 * delivered on the main thread repeats that activity setup. The address also serves as the
 * analytics page name while the fragment is visible.
 */
package com.obrolin.fragment;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obrolin.base.BaseActivity;
import com.obrolin.event.FirstEvent;
import com.obrolin.util.Trace;
import com.obrolin.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Name: FirstFragment
 * Description:首页
 */
public class FirstFragment extends BaseFragment {
    private static final String TAG = "FirstFragment";

    public RelativeLayout mRlHead1;
    public WebView mWebView;
    private TitleView mTitleView;

    public String mWebView_url;

    @Override
    protected void initView() {
        mRlHead1 = new RelativeLayout(getActivity());
        mWebView = new WebView(getActivity());
        mTitleView = new TitleView(mContext);
        mRootView = initLayout(getActivity(), false, mWebView, mRlHead1, mTitleView);
        mWebView_url = "http://www.app-host.example/mobileApp2/";
        ((BaseActivity) mContext).mWebView = mWebView;
        Trace.getTracer().d(TAG, "mWebView -|: " + mWebView);
        ((BaseActivity) mContext).initWebView("1", mWebView_url, mTitleView);

    }

    @Override
    protected int initViewId() {
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void First(FirstEvent event) {

        ((BaseActivity) mContext).initWebView("1", mWebView_url, mTitleView);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mWebView_url); //开始统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mWebView_url); //结束统计页面
    }

}
