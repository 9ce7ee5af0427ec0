/*
 * On process start, records itself and its application context in static fields and sets up the
 * xUtils runtime, FileDownloader and the WeChat API. The static getters return null until onCreate
 * has run.
 */
package com.obrolin.base;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

/**
 * Name: App
 * Description:Application，初始化xUtils、FileDownloader和微信API
 */
public class App extends Application {

    //微信AppID，与 thirdparty/wx/AppRegister 相同
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static App instance;
    private static Context mContext;
    private static IWXAPI api;
    //是否正在安装更新
    private boolean isUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        // xUtils must be initialized before any x.http() or database call made elsewhere in the
        // app.
        x.Ext.init(this);
        FileDownloader.setup(this);
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // Registers the app id with WeChat before any request is sent through getApi.
        api.registerApp(APP_ID);
    }

    public static Context getContext() {
        return mContext;
    }

    public static App getInstance() {
        return instance;
    }

    public static IWXAPI getApi() {
        return api;
    }

    /**
     * 屏幕宽度(px)
     */
    public int getScreenWidth() {
        // Width in px from the current display metrics, so it changes with rotation.
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
