/*
 * Base screen for pages shown in a WebView. onCreate registers with AppManager and copies the
 * Intent's "int_data" SerMap into same-named public fields. It then lets a subclass build the
 * header, title and mWebView in initHeaderView, attaches the title, calls initView and finally
 * registers with EventBus. initWebView loads the page and hands non-http(s) links to BaseProtocol.
 * Protocols park Base64 JS callbacks through addJsCallback, and sticky save or share result events
 * later run them in mWebView, so mWebView must be set before any of these run.
 */
package com.obrolin.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obrolin.bean.CommonShareResultEvent;
import com.obrolin.bean.ImageSaveResultEvent;
import com.obrolin.bean.PicBean;
import com.obrolin.bean.SerMap;
import com.obrolin.bean.VideoSaveResultEvent;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Base64Util;
import com.obrolin.util.L;
import com.obrolin.util.MyTool;
import com.obrolin.util.TitleUtils;
import com.obrolin.util.Trace;
import com.obrolin.view.TitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Name: BaseActivity
 * Description:页面Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    //当前接收JS回调的WebView（Fragment切换时会被改写）
    public WebView mWebView;
    //页面标题
    public TitleView mTitleView;
    //标题容器
    public RelativeLayout mRL_Head;
    //按组别存放已上传图片的本地路径
    public Map<String, List<String>> mPicMap = new HashMap<>();
    //上传图片的排序索引
    protected int picIndex = 0;
    //加载失败时重新加载的地址
    protected String mFailUrl;
    public Gson mGson = new Gson();
    //"int_data" 传入参数
    protected SerMap mSerMap;
    protected Context mContext;
    //登录成功后待执行的事件
    public String eventStringLogin;

    //待上传的图片
    private List<PicBean> mPicList = new ArrayList<>();
    //协议存入的JS回调
    private Map<String, String> mJsCallbackMap = new HashMap<>();
    //Intent传入的页面地址
    private String mPageUrl;
    /**
     * Created lazily by showProgressDialog and reused; hidden when a page finishes loading and in
     * onDestroy.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Fields are injected before initHeaderView and initView, so subclasses already see int_data
     * values. EventBus registration comes last because register delivers pending sticky events at
     * once, and their handlers use mWebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);

        Serializable data = getIntent().getSerializableExtra("int_data");
        // A missing extra gives an empty SerMap, so later lookups need no null check; any other
        // Serializable type under this key throws ClassCastException.
        mSerMap = data != null ? (SerMap) data : new SerMap();
        injectSerMap();

        initHeaderView();
        // Attaching only when the title has no parent avoids the IllegalStateException that
        // addView throws for a view already in a parent.
        if (mRL_Head != null && mTitleView != null && mTitleView.getParent() == null) {
            mRL_Head.addView(mTitleView);
        }
        initView();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 把 int_data 中的参数赋值给同名的 public 字段
     */
    private void injectSerMap() {
        // getField sees only public fields, inherited ones included, so a key such as
        // eventStringLogin fills that field. Empty values keep the field's default, keys with no
        // field are only traced, and a failed conversion is logged and skipped.
        for (Map.Entry<String, String> entry : mSerMap.getHashTable().entrySet()) {
            if (TextUtils.isEmpty(entry.getValue()))
                continue;
            try {
                Field field = getClass().getField(entry.getKey());
                MyTool.injectValueByFieldType(this, field, entry.getValue());
            } catch (NoSuchFieldException e) {
                Trace.getTracer().d(TAG, "no field for key - " + entry.getKey());
            } catch (Exception e) {
                L.e(TAG, "inject " + entry.getKey() + " failed - " + e);
            }
        }
    }

    protected abstract void initView();

    /**
     * 创建标题容器、标题、WebView，子类按需覆盖
     */
    protected void initHeaderView() {
    }

    /**
     * 从Intent中取出页面地址
     */
    protected void initData() {
        // Takes the SerMap "url" first, else the first non-empty Intent extra in the order type,
        // url, stopUrl. For example, with no SerMap url and an empty type, the loop stops at url.
        // initWebView falls back to this value when given a null url.
        String[] extras = {"type", "url", "stopUrl"};
        mPageUrl = mSerMap.getHashTable().get("url");
        for (int i = 0; i < extras.length && TextUtils.isEmpty(mPageUrl); i++) {
            mPageUrl = getIntent().getStringExtra(extras[i]);
        }
        Trace.getTracer().d(TAG, "page url -|: " + mPageUrl);
    }

    @SuppressLint("JavascriptInterface")
    public void initWebView(final String tag, String url, TitleView titleView) {
        // A null titleView falls back to mTitleView; mFailUrl keeps the address used, for
        // reloading after a failure.
        if (url == null)
            url = mPageUrl;
        final TitleView pageTitleView = titleView != null ? titleView : mTitleView;
        mFailUrl = url;

        WebSettings webSeting = mWebView.getSettings();

        //打开本地存储
        webSeting.setDomStorageEnabled(true);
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

        mWebView.loadUrl(url);

        // 非http(s)地址交给协议处理，其余由WebView自行加载
        mWebView.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Trace.getTracer().d(TAG, "截获前端数据 " + url + "   tag " + tag);
                if (url.startsWith("http://") || url.startsWith("https://"))
                    return false;
                BaseProtocol.getHomeBaseProtocol(BaseActivity.this, url, tag, pageTitleView);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 页面加载进度框
     */
    protected void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The colour must carry its '#'; an unparsable or null value is replaced by "#" plus
     * TitleView.DEFAULT_COLOR. With isTrans it is applied through TitleUtils.setTitleViewAlpha
     * against dependView, otherwise as a plain background.
     */
    public void setTitleBackGroundColor(BaseActivity activity, View titleView, WebView dependView, String color, boolean isTrans) {
        try {
            Color.parseColor(color);
        } catch (Exception e) {
            color = "#" + TitleView.DEFAULT_COLOR;
        }
        if (isTrans) {
            TitleUtils.setTitleViewAlpha(activity, titleView, dependView, color);
        } else {
            titleView.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * 设置页面地址
     */
    public String setUrl(String url) {
        return url;
    }

    public List<PicBean> getPicList() {
        // Returns the live list, so callers read and change the activity's own picks.
        return mPicList;
    }

    /**
     * 保存协议的JS回调，结果事件到达时执行
     */
    public void addJsCallback(String name, String jsCallback) {
        // Stored Base64-encoded and decoded when run; a later callback under the same name
        // replaces the earlier one.
        mJsCallbackMap.put(name, jsCallback);
    }

    /**
     * Sticky subscriptions also receive the latest event of their type at registration, so a
     * result posted while this page was not registered still arrives. MAIN mode keeps loadUrl on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onImageSaveResult(ImageSaveResultEvent event) {
        runJsCallback(event, event.isSaveSuccess ? "save_img_success_call_back" : "save_img_failed_call_back");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onVideoSaveResult(VideoSaveResultEvent event) {
        runJsCallback(event, event.isSaveSuccess ? "save_video_success_call_back" : "save_video_failed_call_back");
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCommonShareResult(CommonShareResultEvent event) {
        runJsCallback(event, event.isShareSuccess ? "shareSuccessJscallback" : "shareFailedcallback");
    }

    /**
     * 只有存有该回调的页面执行，执行后移除回调与粘性事件
     */
    private void runJsCallback(Object event, String key) {
        // Pages that never stored this key ignore the event and leave it sticky for the page that
        // did. Example: a page stores shareFailedcallback, a failed video share posts a sticky
        // CommonShareResultEvent, and that page's JS runs here once.
        if (!mJsCallbackMap.containsKey(key))
            return;
        String js = Base64Util.decryptStr(mJsCallbackMap.remove(key));
        // Removing the entry and the sticky event makes each callback one-shot and stops
        // redelivery to pages that register later.
        EventBus.getDefault().removeStickyEvent(event);
        Trace.getTracer().d(TAG, key + " -|: " + js);
        if (!TextUtils.isEmpty(js)) {
            mWebView.loadUrl("javascript:" + js);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录成功返回后执行登录前的事件
        if (eventStringLogin != null) {
            // eventStringLogin is Base64, and int_data injection can also set it. It is cleared
            // before dispatch, so the replay runs only once.
            String s = Base64Util.decryptStr(eventStringLogin);
            eventStringLogin = null;
            if (s.startsWith("gjj://")) {
                BaseProtocol.getBaseProtocol(this, s);
            } else {
                mWebView.loadUrl("javascript:" + s);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // first.
        dismissProgressDialog();
        EventBus.getDefault().unregister(this);
        AppManager.activityStack.remove(this);
        super.onDestroy();
    }
}
