/*
 * Serializes any object to a JSON string, using a new default Gson on each call.
 */
package com.obrolin.util;

import com.google.gson.Gson;

/**
 * 实体类转json
 */
public class GsonUtil {

    private GsonUtil() {
    }

    public static String bean2Json(Object obj) {
        return new Gson().toJson(obj);
    }
}
