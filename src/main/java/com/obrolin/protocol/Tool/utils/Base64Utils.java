/*
 * Turns a Bitmap into a Base64 string built from the bytes that BaseBitmapUtils.bitmapTobytes
 * produces.
 */
package com.obrolin.protocol.Tool.utils;

import android.graphics.Bitmap;
import android.util.Base64;

/**
 * 图片转Base64
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /**
     * @return 不带"data:"前缀、不换行的Base64字符串
     */
    public static String encodeBase64Bitmap(Bitmap bitmap) {
        return Base64.encodeToString(BaseBitmapUtils.bitmapTobytes(bitmap), Base64.NO_WRAP);
    }
}
