/*
 * A WebView protocol command that calls a named JavaScript function with data from the native
 * side. The caller must set the function name, the parameter type and the JS parameter through the
 * setters before Run is called. Only the "tabbarindex" type reads a stored preference; every other
 * type sends an empty string. The bean is turned into JSON, encoded again as a JSON string
 * literal, and passed as the single argument of a javascript: URL loaded into the activity's
 * WebView.
 */
package com.obrolin.protocol.Tool;

import android.webkit.WebChromeClient;

import com.obrolin.base.BaseActivity;
import com.obrolin.bean.NativeDataBean;
import com.obrolin.protocol.Control.ProtocolControl;
import com.obrolin.util.GsonUtil;
import com.obrolin.util.PreferenceHelper;
import com.obrolin.util.Trace;

public class getNativeData extends ProtocolControl {

    private String jsfucname;
    private String parametertype;
    private String jsprameter;
    private NativeDataBean mNativeDataBean;
    public getNativeData(BaseActivity activity, String ProtocolStr) {
        super(activity, ProtocolStr);
    }

    @Override
    public void Run() {
        super.Run();
        String nativeData="";
        String tabbarIndex="";
        // parametertype must be set before Run, because equals is called on it.
        if (parametertype.equals("tabbarindex")){
            /**
             * 返回tabbar标识，以便于js获取是否显示
             */
            tabbarIndex=PreferenceHelper.getString("tabbarindex");;
            nativeData=tabbarIndex;

        }

        mNativeDataBean=new NativeDataBean();
        mNativeDataBean.setParameter(nativeData);
        mNativeDataBean.setJsprameter(jsprameter);
        String json=GsonUtil.bean2Json(mNativeDataBean);
        // Passing a String to toJson produces a quoted, escaped literal, so {"a":1} becomes
        // "{\"a\":1}". The JS function therefore receives a string that it must parse itself.
        String jsonMap=activity.mGson.toJson(json);
        Trace.getTracer().d("TAG","jsonMap - " + json);
        Trace.getTracer().d("TAG","jsonMap - " +jsonMap);
        // Each Run replaces the WebView's chrome client with a plain WebChromeClient.
        activity.mWebView.setWebChromeClient(new WebChromeClient());
        // jsfucname is placed verbatim in front of the argument, so it must be a callable JS
        // expression.
        activity.mWebView.loadUrl("javascript:" + jsfucname + "(" + jsonMap + ")");
    }

    public void setjsfucname(String jsfucnametemp){
        this.jsfucname=jsfucnametemp;
    }

    public void setparametertype(String parametertypetemp){
        this.parametertype=parametertypetemp;
    }

    public void setjsprameter(String jsprametertemp){
        this.jsprameter=jsprametertemp;
    }
}
