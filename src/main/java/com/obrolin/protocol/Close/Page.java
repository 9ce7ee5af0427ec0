/*
 * Protocol handler that closes pages on the activity stack kept by AppManager, taking the count
 * from the path. Afterwards it can run a JavaScript callback in whichever activity is on top.
 * Run() assigns parameters first so that jsCallBack is set before closeWindow reads it.
 */
package com.obrolin.protocol.Close;

import android.webkit.WebChromeClient;

import com.obrolin.base.AppManager;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Base64Util;
import com.obrolin.util.L;
import com.obrolin.util.Trace;

public class Page extends BaseProtocol {
    private static final String TAG = "Page";
    private String jsCallBack;
    public Page(BaseActivity activity, String str) {
        super(activity, str);
    }

    /**
     * 执行命令，执行赋值操作
     */
    @Override
    public void Run() {
        // 判断有没有参数 ？ 赋值操作 ：不操作
        super.Run();
        closeWindow();
    }

    /**
     * 给参数 jsCallBack 赋值
     */
    public void setjscallback(String jsCallBack) {
        Trace.getTracer().d(TAG, "setjscallback - " + jsCallBack);
        this.jsCallBack = Base64Util.getBase64Str(jsCallBack);
    }

    /**
     * 关闭当前 Activity
     */
    public void closeWindow() {
        if (protocolPath != null) {
            // Example: path "/2" splits into ["", "2"], so two pages are finished, and "/0"
            // finishes pages until one is left. A negative number closes nothing, and a
            // non-numeric one makes parseInt throw NumberFormatException.
            String[] pathArr = protocolPath.split("/");
            if (pathArr.length > 1) {
                // 要关闭的页面数，0 表示只保留一个页面
                int pageSize = Integer.parseInt(pathArr[1]);
                if (pageSize >= 1) {
                    Trace.getTracer().d(TAG, "pageSize - " + pageSize);
                    for (int i = 0; i < pageSize; i++)
                        AppManager.getAppManager().finishActivity();
                } else if (pageSize == 0) {
                    while (AppManager.activityStack.size() != 1)
                        AppManager.getAppManager().finishActivity();
                }
            }
            L.e(TAG, "activityStack - " + AppManager.getAppManager().activityStack.size());
            // The field is repointed to the activity now on top, so the callback runs in the page
            // the user returns to.
            activity = (BaseActivity) AppManager.getAppManager().currentActivity();

            L.e(TAG, "javascript - " + jsCallBack);
            if(jsCallBack!=null) {
                activity.mWebView.setWebChromeClient(new WebChromeClient());
                activity.mWebView.loadUrl("javascript:" + jsCallBack);
            }
        }
    }
}
