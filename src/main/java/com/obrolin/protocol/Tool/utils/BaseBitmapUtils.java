/*
 * Static bitmap helpers. They save images to the media store, decode images with down-sampling,
 * re-encode images as JPEG until they fit a size limit in KB, scale images to fixed dimensions,
 * write PNG files under an SD path, and convert between bitmaps and byte arrays.
 * getCompresssionBitmap chains the others. getOptions reads only the bounds, getCompressionSpeed
 * picks a sample size from those bounds, and a quality loop driven by getCompressionRatio shrinks
 * the JPEG output.
 */
package com.obrolin.protocol.Tool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.Log;

import com.obrolin.util.SDCardUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class BaseBitmapUtils
{
    /**
     * photo is an image file path; it is inserted with the current time in milliseconds as its
     * title, and any exception yields false.
     */
    public static boolean saveFile(String photo, Context mContext)
    {
        boolean isSucceed = true;
        try
        {
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    photo, System.currentTimeMillis() + "", null);
        } catch (Exception e)
        {
            Log.e("", e.toString()); // print error
            isSucceed = false;
        }
        return isSucceed;
    }

    /**
     * MediaStore.Images.Media的方式进行保存bitmap
     * @param bitmap bitmap
     * @param mContext Context mContext
     * @param addedImageUrls   String[] addedImageUrls = new String[1];
     * @return
     */
    @NonNull
    public static boolean insertImageToMediaStore(Bitmap bitmap,Context mContext,@Nullable String[] addedImageUrls) {
        boolean isSucceed = true;
        String savedImageURL = null;
        try {
            savedImageURL = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),bitmap,null,null);
            if (addedImageUrls != null) {
                addedImageUrls[0] = savedImageURL;
            }
        } catch (Exception e) {
            Log.e("", e.toString()); // print error
            isSucceed = false;
        }
        return isSucceed;
    }

    public static Bitmap getBitmap(String path){
        return BitmapFactory.decodeFile(path);
    }
    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
     * pixels; callers reuse these options for the real decode.
     */
    public static BitmapFactory.Options getOptions(String path){
        BitmapFactory.Options opts=new BitmapFactory.Options();
        opts.inJustDecodeBounds=true;
        opts.inPreferredConfig=null;
        opts.inDither=false;
        opts.inPurgeable=true;
        opts.inInputShareable=true;
        BitmapFactory.decodeFile(path, opts);
        return opts;
    }

    /**
     * If either side exceeds its limit, the sample size grows while both sampled sides are still
     * at or above their limits. For 4000x3000 with limits 1000x1000, the sides become 2000x1500,
     * then 1333x1000, then 1000x750, so the result is 4. For 2000x500 the loop never runs and the
     * result is 1.
     */
    public static int getCompressionSpeed(BitmapFactory.Options opts,int maxWidth,int maxHeight){
        int bitmapHeight=opts.outHeight;
        int bitmapWidth=opts.outWidth;
        int sampleSize=1;
        if (bitmapHeight>maxHeight||bitmapWidth>maxWidth){
            while (bitmapHeight>=maxHeight&&bitmapWidth>=maxWidth){
                sampleSize++;
                bitmapHeight=opts.outHeight/sampleSize;
                bitmapWidth=opts.outWidth/sampleSize;
            }
        }
        return sampleSize;
    }

    public static byte[] getCompressionQuality(int maxSize){
        return null;

    }

    /**
     * maxSize is in KB, and 0 skips re-encoding. Otherwise the image is encoded as JPEG at quality
     * 100, then the quality becomes min(quality-1, ratio); with maxSize 200 and 800 KB the ratio
     * is 25. The loop stops once the output fits or quality reaches 0. The JPEG bytes are then
     * decoded back into the returned bitmap.
     */
    public static Bitmap getCompresssionBitmap(String path,int maxWidth,int maxHeight,int maxSize){
        Bitmap bitmap=null;
        BitmapFactory.Options opts=getOptions(path);
        int sampleSize=getCompressionSpeed(opts, maxWidth, maxHeight);
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds=false;
        bitmap=BitmapFactory.decodeFile(path, opts);
        if(maxSize!=0){
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            int quality=100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while(out.toByteArray().length/1024>maxSize && quality>0){
                int current=out.toByteArray().length/1024;
                quality=Math.min(quality-1, getCompressionRatio(maxSize, current));
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            bitmap=BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        }
        return bitmap;
    }
    /**
     * The scale factors make the result exactly maxWidth by maxHeight regardless of aspect ratio.
     * The source is recycled only when createBitmap returned a different object.
     */
    public static Bitmap createScaleBitmap(String path,int maxWidth,int maxHeight,int maxSize)
    {
        //path为路径
        Bitmap bitmap= BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float widthScale = (float) maxWidth / width;
        float heightScale = (float) maxHeight / height;
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(widthScale, heightScale);
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, false);
        if(dstbmp!=bitmap && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        return dstbmp;
    }

    /**
     * Encodes at quality 100, then re-encodes at 90, 80 and so on, ten less each pass, until the
     * output is at most maxSize KB.
     */
    public static Bitmap compressImage(Bitmap image, int maxSize) throws Exception {

        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while ( baos.toByteArray().length / 1024 >maxSize) {
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        isBm. close();
        baos.close();
        return bitmap;

    }
    /**
     * The bitmap is recycled after writing, so the caller must not use it afterwards. The path is
     * returned even when the write failed.
     */
    public static String saveImage(Bitmap bitmap,String name) {

        String mFile=SDCardUtils.getPath("guojiajiaoa", "copyImage", name);
        try {
            FileOutputStream out = new FileOutputStream(new File(mFile));
            bitmap.compress(Bitmap.CompressFormat.PNG,90, out);
            out.flush();
            out.close();
            bitmap.recycle();
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mFile;
    }


    /**
     * inSampleSize 3 decodes each side at about a third of its size, so 900x600 gives 300x200.
     * Null or empty input returns null.
     */
    public static Bitmap bytesToBimap(byte[] b) {
        if (b != null && b.length != 0) {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inMutable=true;
            options.inSampleSize=3;
            ByteArrayInputStream bais=new ByteArrayInputStream(b);
            SoftReference<Bitmap> softRef=new SoftReference<Bitmap>(BitmapFactory.decodeStream(bais, null, options));
            Bitmap bitmap=softRef.get();
            if (bitmap == null) {
                return null;
            }else {
                return bitmap;
            }

        }
        return null;
    }
    /**
     * Encodes as PNG; a null bitmap returns null.
     */
    public static byte[] bitmapTobytes(Bitmap bm) {
        byte[] image=null;
        try{
            if(bm!=null){
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.close();
                image=baos.toByteArray();

            }
        }catch(IOException io){
            io.printStackTrace();
        }
        return image;
    }
    /**
     * Expresses maxSize as a truncated percentage of current, so 200 KB against 800 KB gives 25.
     */
    public static int getCompressionRatio(int maxSize,int current){
        return (int) (((double)maxSize/current)*100);
    }

    /**
     * Matches case-insensitively and falls back to ".jpg" for any path that does not end in
     * ".png".
     */
    public static String getBitmapFormat(String bitPath){
        String format=".jpg";
        if(bitPath.toLowerCase().endsWith(".jpg")){
            format=".jpg";
        }else if(bitPath.toLowerCase().endsWith(".png")){
            format=".png";
        }
        return format;
    }
}
