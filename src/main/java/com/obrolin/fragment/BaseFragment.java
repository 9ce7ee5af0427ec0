package com.obrolin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.DensityUtils;
import com.obrolin.util.TitleUtils;
import com.obrolin.util.Trace;
import com.obrolin.view.RootLayout;
import com.obrolin.view.TitleView;

/**
 * Name: BaseFragment
 * Description:页面Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    protected Context mContext;         //上下文Context
    /**
     * Filled by the subclass in initView and handed back to the framework from onCreateView.
     */
    protected View mRootView;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        mContext = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ButterKnife.bind(this, mRootView);
        // initView must assign mRootView, because the next line returns that field as the
        // fragment's view.
        initView();
        return mRootView;
    }

    /**
     * The tag and title view go unchanged to BaseProtocol for each intercepted non-web address.
     * The host activity must be a BaseActivity, because it is cast on each such navigation.
     */
    @SuppressLint("JavascriptInterface")
    public void initWebView(final WebView mWebView, final String tag, String url, final  TitleView mTitleView) {

        WebSettings webSeting = mWebView.getSettings();

        //打开本地存储
        mWebView.getSettings().setDomStorageEnabled(true);
        //设置WebView是否支持JavaScript
        webSeting.setJavaScriptEnabled(true);
        //设置WebView的缓存方式
        webSeting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //提高网页渲染的优先级
        webSeting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSeting.setUseWideViewPort(false);
        // 缩放至屏幕的大小
        webSeting.setLoadWithOverviewMode(true);
        webSeting.setJavaScriptCanOpenWindowsAutomatically(true);

        //是否允许访问文件
        webSeting.setAllowFileAccess(true);
        // 不使用内置缩放控件
        webSeting.setBuiltInZoomControls(false);

        // 不保存密码
        webSeting.setSavePassword(false);

        //是否允许访问文件
        webSeting.setAllowFileAccess(true);

        // 不使用内置缩放控件
        webSeting.setBuiltInZoomControls(false);

        mWebView.getSettings().getUserAgentString();

        mWebView.loadUrl(url);

        // 非http(s)地址交给协议处理，其余由WebView自行加载
        mWebView.setWebViewClient(new WebViewClient() {

            // Used on API 21 and later. Returning true tells the WebView the app has consumed the
            // navigation, so nothing loads; returning false lets the WebView load the page itself.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Trace.getTracer().d(TAG, "截获前端数据 1" + request.getUrl().toString() + "   " + view +"   webview "+String.valueOf(mWebView));
                if (!request.getUrl().toString().startsWith("http://") && !request.getUrl().toString().startsWith("https://")) {
                    Trace.getTracer().d(TAG, "1---2222222");
                    BaseProtocol.getHomeBaseProtocol((BaseActivity) getActivity(), request.getUrl().toString(),tag,mTitleView);
                    return true;
                } else {
                    Trace.getTracer().d(TAG, "1--11111111");
                    return false;
                }
            }

            // String overload that WebView calls before API 21; it repeats the same routing so
            // both paths behave alike.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Trace.getTracer().d(TAG, "截获前端数据 2" + url + "   " + view +"   webview "+String.valueOf(mWebView));
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Trace.getTracer().d(TAG, "2---222222222");
                    BaseProtocol.getHomeBaseProtocol((BaseActivity) getActivity(), url,tag,mTitleView);
                    return true;
                } else {
                    Trace.getTracer().d(TAG, "2---111111111");
                    return false;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    protected abstract void initView();

    protected abstract int initViewId();

    /**
     * Builds a header-plus-WebView tree inside a new RootLayout and returns one of its two
     * containers as the whole view. The header height is 50 dp in pixels plus the status bar
     * height. For example, if dp2px yields 150 and the status bar is 72 px, the header is 222 px
     * tall.
     */
    public ViewGroup initLayout(Context context, boolean isTrans, WebView mWebView, RelativeLayout mRL_Head, TitleView mTitleView) {
        ViewGroup rootView;
        RootLayout rootLayout = new RootLayout(context);

        // In the frame, the header is added after the WebView, so it is drawn on top of a page
        // that fills the whole frame beneath it.
        if (isTrans) {
            //由于状态栏透明沉浸后，内容到顶部，需特殊处理
            FrameLayout.LayoutParams rlHeadLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50) + DensityUtils.getStatusBarHight(context));
            FrameLayout.LayoutParams contentLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootLayout.getFrameLayout().addView(mWebView, contentLP);
            rootLayout.getFrameLayout().addView(mRL_Head, rlHeadLP);
            mRL_Head.addView(mTitleView);
            setTitleBackGroundColor(mTitleView, mWebView, null, isTrans);
            rootView = rootLayout.frameLayout;
        } else {
            // Here the header is added before the WebView, so the page follows the header instead
            // of lying under it.
            LinearLayout.LayoutParams rlHeadLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50) + DensityUtils.getStatusBarHight(context));
            LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.getLinearLayout().addView(mRL_Head, rlHeadLP);
            rootLayout.getLinearLayout().addView(mWebView, contentLP);
            mRL_Head.addView(mTitleView);
            // The color is null, so in this non-transparent branch the call sets no background.
            setTitleBackGroundColor(mTitleView, mWebView, null, isTrans);
            rootView = rootLayout.linearLayout;
        }
        return rootView;
    }

    /**
     * Transparent mode hands the header and its WebView to TitleUtils. Otherwise a non-null color
     * string is applied directly. isTrans must not be null, because unboxing it throws
     * NullPointerException. Color.parseColor throws IllegalArgumentException for an unparseable
     * string.
     */
    public void setTitleBackGroundColor(View titleView, WebView dependView, String color, Boolean isTrans) {
        if (isTrans) {
            TitleUtils.setTitleViewAlpha(titleView, dependView, color);
        } else {
            if (color != null) {
                titleView.setBackgroundColor(Color.parseColor(color));
            }
        }

    }


}
