/*
 * Broadcast receiver that, for each intent it receives, creates a WeChat OpenSDK API object for
 * the given context and registers the app identifier with it.
 */
package com.obrolin.thirdparty.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
}
