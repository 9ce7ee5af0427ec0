/*
 * Converts a Bitmap to bytes for WeChat share data through BaseBitmapUtils.
 */
package com.obrolin.thirdparty.wx;

import android.graphics.Bitmap;

import com.obrolin.protocol.Tool.utils.BaseBitmapUtils;

/**
 * 微信分享用的图片数据
 */
public class Util {

    private Util() {
    }

    /**
     * Bitmap转byte[]（PNG），needRecycle为true时转换后回收bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        byte[] result = BaseBitmapUtils.bitmapTobytes(bmp);
        // With needRecycle true the bitmap is recycled here, so callers must not draw it
        // afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return result;
    }
}
