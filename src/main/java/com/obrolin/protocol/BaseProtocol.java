package com.obrolin.protocol;

import android.widget.RelativeLayout;

import com.obrolin.base.BaseActivity;
import com.obrolin.bean.SerMap;
import com.obrolin.util.L;
import com.obrolin.view.TitleView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseProtocol {
    //标准协议表达式
    private final static String STANDARD_PROTOCOL_PATTERN_TEMPLATE = "^([a-zA-Z0-9]+://)([a-zA-Z0-9\\.]+)(/+[/a-zA-Z0-9\\.%\\-\\_\\:\\+\\/\\=]*){0,1}" +
            "(\\?*+([a-zA-Z0-9\\_+\\= \\t\\x21-\\x7E\\u4e00-\\u9fa5]*)?)$";
    //标准协议中的参数串的表达式
    private final static String PROTOCOL_PARAM_STR_PATTERN_TEMPLATE = "([a-zA-Z0-9\\_]+)\\=([^&]*)";
    private static final String TAG = "BaseProtocol";
    //包名
    public static final String pageName = "com.obrolin.protocol.";
    //父类tag，子类需继承使用父类内的全局变量
    protected static String mTag;
    //当需要打开的类为Activity/BaseActivity时使用
    public static final String activityPager = "com.obrolin.activity.";
    //页面标题
    protected static TitleView mTitleView;

    //初始传入参数
    protected String protocolStr;
    //协议标记
    protected String protocolMark;
    //传入的协议终点
    protected String protocolContext;
    //传入的协议的路径
    protected String protocolPath;
    //参数集合
    protected String protocolParamStr;
    //Webview界面
    protected BaseActivity activity;
    //如果切换为WebView打开子类方法Run()后就返回子类对象
    public static BaseProtocol returnObj;
    //参数HashMap
    protected SerMap mSerMap;
    //判断是否找到控件
    protected boolean isFind = false;
    protected RelativeLayout mRl_Head_Main;
    protected RelativeLayout mRl_Head_1;
    protected RelativeLayout mRl_Head_2;
    protected RelativeLayout mRl_Head_3;
    protected RelativeLayout mRl_Head_4;
    protected RelativeLayout mRl_Head_5;


    /**
     * 用于解析BaseActivity传入的参数
     *
     * @param activity 界面
     * @param str      协议字符串
     */
    public BaseProtocol(BaseActivity activity, String str) {
        this.activity = activity;
        if (str == null || !(str.contains("gjj://"))) {
            L.e(TAG, "协议为空 || 协议不包含[gjj://] -： " + str);
            return;
        }
        protocolStr = str;
        mSerMap = new SerMap();
        mRl_Head_Main = activity.mRL_Head;
        //URL表达式解析器
        Pattern p = Pattern.compile(STANDARD_PROTOCOL_PATTERN_TEMPLATE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            //匹配组1：协议标记，匹配组2(context)
            protocolMark = m.group(1);
            protocolContext = m.group(2);
            //相关路径，匹配组3(path)
            protocolPath = m.group(3);
            //匹配组4(params),protocolParamStr存储参数
            protocolParamStr = m.group(4);
        }
        //协议解析
        if (protocolParamStr != null && protocolParamStr.length() > 0) {
            Pattern paramPattern = Pattern.compile(PROTOCOL_PARAM_STR_PATTERN_TEMPLATE);
            Matcher paramMatcher = paramPattern.matcher(protocolParamStr);

            while (paramMatcher.find()) {
                // Keys are lowercased so they match the lowercase setter names, and a repeated key
                // overwrites the earlier value. The value is URL-decoded and any space is turned
                // back into '+', since decoding maps '+' to a space: "Text=a+b%3D" stores "text" →
                // "a+b=".
                mSerMap.getHashTable().put(paramMatcher.group(1).toLowerCase(), URLDecoder.decode(paramMatcher.group(2)).replace(" ", "+"));
            }
        }
    }

    /**
     * 判断字符串中是否有中文
     */
    public boolean isChinese(String str) {
        boolean isChinese = false;
        char[] chars = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            // Every char is scanned, but testing stops once one char is in range; an empty string
            // returns false.
            if (isChinese == false) isChinese = isChinese(chars[i]);
        }
        return isChinese;
    }

    /**
     * 判断char字符是否为中文
     */
    public boolean isChinese(char a) {
        boolean isChinese = false;
        int v = (int) a;
        if (v >= 19968 && v <= 171941) isChinese = true;
        return isChinese;
    }


    /**
     * 获取协议实例
     *
     * @param activity
     * @param str
     * @return
     */
    public static BaseProtocol getBaseProtocol(BaseActivity activity, String str) {
        // The plain instance parses str so its protocolContext can name the handler class, and it
        // is also the result when reflection fails.
        BaseProtocol baseProtocol = new BaseProtocol(activity, str);
        if (str == null)
            return baseProtocol;
        // Example: context "Browse.Pictures" resolves to com.obrolin.protocol.Browse.Pictures.
        String classPath = pageName + baseProtocol.protocolContext;
        L.e(TAG, "getProtocolInstance - 包名路径 " + classPath);

        try {
            //还原出类
            Class<?> c = Class.forName(classPath);
            //获取类的所有构造函数
            Constructor<?> cons[] = c.getConstructors();
            for (int i = 0; i < cons.length; i++) {
                //获取构造函数的参数列表
                Class<?> parameterTypes[] = cons[i].getParameterTypes();
                // The first public constructor with two parameters is taken and called with
                // (activity, str), so the subclass parses the same string again in its own super
                // call.
                if (parameterTypes.length == 2) {
                    returnObj = (BaseProtocol) cons[i].newInstance(activity, str);
                    // Run() is called directly, so an exception it throws is not among those
                    // caught below and reaches the caller.
                    returnObj.Run();
                    break;
                }
            }
            // returnObj is static; if no two-parameter constructor exists, it still holds whatever
            // an earlier call of either factory stored, or null.
            return returnObj;
        } catch (ClassNotFoundException e) {
            L.e(TAG, "getProtocolInstance - ClassNotFoundException");
        } catch (InvocationTargetException e) {
            L.e(TAG, "getProtocolInstance - InvocationTargetException");
        } catch (InstantiationException e) {
            L.e(TAG, "getProtocolInstance - InstantiationException");
        } catch (IllegalAccessException e) {
            L.e(TAG, "getProtocolInstance - IllegalAccessException");
        }
        // 出现异常时返回对象为此
        return baseProtocol;
    }

    /**
     * 获取协议实例
     *
     * @param activity  发送协议
     * @param str       协议
     * @param tag       父类tag
     * @param titleView 页面标题
     */
    public static BaseProtocol getHomeBaseProtocol(BaseActivity activity, String str, String tag, TitleView titleView) {
        BaseProtocol baseProtocol = new BaseProtocol(activity, str);
        if (str == null)
            return baseProtocol;
        // These are static and are set before the subclass is created, so its constructor and
        // Run() can read them; they also stay set for later protocols.
        mTag = tag;
        mTitleView = titleView;
        String classPath = pageName + baseProtocol.protocolContext;
        L.e(TAG, "getProtocolInstance - 包名路径" + classPath);

        try {
            //还原出类
            Class<?> c = Class.forName(classPath);
            //获取类的所有构造函数
            Constructor<?> cons[] = c.getConstructors();
            for (int i = 0; i < cons.length; i++) {
                //获取构造函数的参数列表
                Class<?> parameterTypes[] = cons[i].getParameterTypes();
                if (parameterTypes.length == 2) {
                    returnObj = (BaseProtocol) cons[i].newInstance(activity, str);
                    returnObj.Run();
                    break; //默认取第一个
                }
            }
            return returnObj;
        } catch (ClassNotFoundException e) {
            L.e(TAG, "getProtocolInstance - ClassNotFoundException");
        } catch (InvocationTargetException e) {
            L.e(TAG, "getProtocolInstance - InvocationTargetException");
        } catch (InstantiationException e) {
            L.e(TAG, "getProtocolInstance - InstantiationException");
        } catch (IllegalAccessException e) {
            L.e(TAG, "getProtocolInstance - IllegalAccessException");
        }
        // 出现异常时返回对象为此
        return baseProtocol;
    }

    /**
     * 执行命令，执行赋值操作
     */
    public void Run() {
        // 判断有没有参数 ？ 赋值操作 ：不操作
        if (mSerMap != null && mSerMap.getHashTable() != null
                && mSerMap.getHashTable().size() > 0) {
            // Subclasses call super.Run() so their fields are filled before they act on them.
            exeAssignment();
        }
    }

    /**
     * 执行JS回调
     *
     * @param jsCallBack
     */
    public void exeJsCallBack(String jsCallBack) {
        // Runs the string as JavaScript in the activity's WebView, e.g. "cb('ok')" loads
        // "javascript:cb('ok')".
        activity.mWebView.loadUrl("javascript:" + jsCallBack);
    }

    /**
     * 描述：执行参数赋值操作
     */
    public void exeAssignment() {
        // One try wraps the whole loop, so the first failing setter stops assignment of every
        // remaining key.
        try {
            // 获取map的key集合
            Set<String> keys = mSerMap.getHashTable().keySet();
            // 获取子类声明的方法
            Method ms[] = this.getClass().getDeclaredMethods();
            for (String key : keys)
                // 循环该子类声明的方法
                for (Method m : ms) {
                    // 当方法名等于 set + 传入名
                    if (m.getName().equals("set" + key)) {
                        // 当有属性名没有值的时候 跳过该方法
                        if (mSerMap.getHashTable().get(key) == null || mSerMap.getHashTable().get(key).length() <= 0)
                            break;
                        // setAccessible lets protected or private setters be called.
                        m.setAccessible(true);
                        m.invoke(this, mSerMap.getHashTable().get(key));
                        break;
                    }
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
