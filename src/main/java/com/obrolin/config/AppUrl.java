/*
 * Holds the server base and the endpoint addresses built from it as mutable static strings. Each
 * endpoint is concatenated once when the class initializes, so reassigning HOST later leaves them
 * unchanged.
 */
package com.obrolin.config;

/**
 * 服务器地址：HOST 是唯一的服务器设置（系统属性 obrolin.server，默认产品服务器），
 * 所有接口地址都由它拼出；不用 final 常量，运行时改系统属性即可生效
 */
public class AppUrl {

    /**
     * Read from the system property obrolin.server at class load, with a built-in fallback.
     */
    public static String HOST = System.getProperty("obrolin.server", "https://www.app-host.example");

    //登录（POST AccountOrTel、Password）
    public static String login = HOST + "/api/Account/Login";
    //退出登录（POST）
    public static String exitLogin = HOST + "/api/Account/ExitLogin";
    //检查更新（GET dictAppType、curVersion）
    public static String appUpDating = HOST + "/api/App/CheckUpdate";
    //日历：整月、某天、侧边栏（POST projectId、date）
    public static String calendarMonthUrl = HOST + "/api/Calendar/Month";
    public static String calendarDayUrl = HOST + "/api/Calendar/Day";
    public static String calendarSkidhUrl = HOST + "/api/Calendar/Skid";
    //七牛上传token（GET）
    public static String QI_NIU_TOKEN = HOST + "/api/Qiniu/Token";
}
