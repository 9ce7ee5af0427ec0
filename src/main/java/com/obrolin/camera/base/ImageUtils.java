/*
 * Downloads images by URL and adds them to the system gallery, wrapped in an Observable so the
 * work runs only when subscribed. Each image goes through MyTool.saveImageToSdCard, then
 * BaseBitmapUtils decodes and inserts it. Only images the gallery accepted are reported.
 */
package com.obrolin.camera.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.obrolin.protocol.Tool.utils.BaseBitmapUtils;
import com.obrolin.util.MyTool;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 把网络图片保存到系统相册
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 订阅时才下载：逐张下载并存入相册，发出一次保存成功的本地路径列表后结束
     */
    public static Observable<List<String>> saveImageToMediaStore(final Context context, final List<String> imageUrls) {
        // fromCallable runs the loop on the subscribing thread, so callers need subscribeOn to
        // keep downloads off the main thread; an exception ends in onError with no list.
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> savedPaths = new ArrayList<String>();
                for (String imageUrl : imageUrls) {
                    // URLs are trimmed first; a null file means the download failed, and that URL
                    // is skipped.
                    File file = MyTool.saveImageToSdCard(context, imageUrl.trim());
                    if (file != null) {
                        Bitmap bitmap = BaseBitmapUtils.getBitmap(file.getAbsolutePath());
                        // One-element array that the insert call fills with the gallery entry's
                        // address.
                        String[] addedImageUrls = new String[1];
                        BaseBitmapUtils.insertImageToMediaStore(bitmap, context, addedImageUrls);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        //相册返回了地址才算保存成功
                        if (addedImageUrls[0] != null) {
                            // The local file path is reported, not the gallery address.
                            savedPaths.add(file.getAbsolutePath());
                        }
                    }
                }
                return savedPaths;
            }
        });
    }
}
