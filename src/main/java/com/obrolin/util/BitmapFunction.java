/*
 * Bitmap helpers. One draws text plus the current timestamp onto a bitmap, one asks the media
 * system to index a file path, and one compresses a bitmap to JPEG under a byte limit.
 * getProportion computes a decode sample size from a bounds-only read.
 */
package com.obrolin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapFunction {
    public static Bitmap getTextBitmap(String text, Bitmap newBitmap) {
        // newBitmap must be non-null, because it is read here before the try. It must also be
        // mutable for the Canvas, or the exception is caught and the bitmap comes back without
        // text.
        L.e("getTextBitmap", "text:" + text + " 时间：" + System.currentTimeMillis() + " bitmap " + newBitmap.getByteCount());
        // The timestamp in yyyy-MM-dd HH:mm:ss format is appended straight after the text, with no
        // separator.
        text = text + AppUtils.millisecondsToDateAndTimeThree(System.currentTimeMillis());
        try {
            // 构建一个画布
            Canvas mCanvas = new Canvas(newBitmap);
            // 画图片
            mCanvas.drawBitmap(newBitmap, 0, 0, null);

            TextPaint textPaint = new TextPaint(); // 字体
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(50);//px 50
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);// 字体类型
            textPaint.setColor(Color.RED);// 字体颜色

            // Lines wrap at the bitmap's width. The translate puts the top of the text 50 px from
            // the left edge and 100 px above the bottom.
            StaticLayout layout = new StaticLayout(text, textPaint, newBitmap.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            mCanvas.translate(50, newBitmap.getHeight() - 100);// 从左侧50、距底部100处开始画
            layout.draw(mCanvas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newBitmap;
    }

    /**
     * 保存
     */
    public static boolean saveFile(String path, Context context) {
        // Writes no image data. On API 19 and 20 it inserts the path into MediaStore, and on other
        // versions it broadcasts a media-scan request for the file URI. It returns true unless one
        // of these throws.
        boolean sign = false;
        try {
            File myCaptureFile = new File(path);
            if (!myCaptureFile.exists()) {
                if (myCaptureFile.isDirectory()) {
                    myCaptureFile.mkdirs();
                }
            }

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), myCaptureFile.getAbsolutePath(), System.currentTimeMillis() + "", null);
            } else {
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + myCaptureFile.getAbsolutePath())));
            }

            sign = true;
        } catch (Exception e) {
            Log.e("", e.toString());
        }
        return sign;
    }

    public static Byte[] getTextImage(String picPath, String text, int with, int heigh, int picSize) {
        return null;
    }


    /***
     * 计算缩放比
     * */
    private static BitmapFactory.Options getProportion(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }
        // The sample size is the smaller of the two dimensions divided by 512. For a 2000x1200
        // image that is 3 and 2, so 2 is used. Images under 512 give 0, which BitmapFactory treats
        // as 1.
        int hProportion = options.outHeight / 512;
        int wProportion = options.outWidth / 512;
        if (hProportion <= wProportion) {
            wProportion = hProportion;
        }
        options.inSampleSize = wProportion;
        options.inJustDecodeBounds = false;
        return options;

    }

    /**
     * 压缩图片
     *
     * @param image            原图片
     * @param requireImageSize 要压缩到的大小，单位字节
     * @return 压缩后的JPEG数据
     */
    public static byte[] compressImage(Bitmap image, int requireImageSize) throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The copy drops alpha in RGB_565. The input is then recycled, so callers must not use
        // image after this call.
        Bitmap copyImage = image.copy(Bitmap.Config.RGB_565, true);     //需要拷贝一份，否则压缩处理完后，原图已经被修改的如透明色。
        image.recycle();
        int quality = 95;
        copyImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);      //先以质量100压缩，把压缩后的数据存放到baos中
        // The first pass is at quality 100, then 95, 90 and so on, until the output fits. If even
        // quality 0 is too big, the next pass asks for -5, and compress throws
        // IllegalArgumentException to the caller.
        while (baos.size() > requireImageSize) {        //压缩后仍大于要求大小则重置baos并降低质量重新压缩
            baos.reset();        //重置baos即清空baos
            copyImage.compress(Bitmap.CompressFormat.JPEG, quality, baos);      //以quality压缩，把压缩后的数据存放到baos中
            quality -= 5;       //每次都减少5
        }
        byte[] result = baos.toByteArray();
        baos.close();

        return result;
    }


}
