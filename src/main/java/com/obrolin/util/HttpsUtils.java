/*
 * Thin wrappers over xUtils HTTP: each turns a map into request parameters and sends the request
 * asynchronously, with the result delivered to the callback. PostCalendar builds its map and hands
 * it to Post.
 */
package com.obrolin.util;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求（xUtils），回调在主线程
 */
public class HttpsUtils {

    private HttpsUtils() {
    }

    /**
     * POST，参数放在请求体，params可以为null
     */
    public static void Post(String url, Map<String, Object> params, Callback.CommonCallback<String> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values become strings through String.valueOf, so a null value is sent as the
                // text "null".
                requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        x.http().post(requestParams, callback);
    }

    /**
     * GET，参数放在查询串
     */
    public static void Get(Context context, String url, Map<String, Object> params, Callback.CommonCallback<String> callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Returns at once; the callback's success or error method, and then its finish method, run
        // later.
        x.http().get(requestParams, callback);
    }

    /**
     * 日历数据：POST projectId、date，以及params（可以为null）
     */
    public static void PostCalendar(String url, String projectId, String date, Map<String, Object> params, Callback.CommonCallback<String> callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("projectId", projectId);
        map.put("date", date);
        if (params != null) {
            // Added after projectId and date, so a params entry with either key replaces it.
            map.putAll(params);
        }
        Post(url, map, callback);
    }
}
