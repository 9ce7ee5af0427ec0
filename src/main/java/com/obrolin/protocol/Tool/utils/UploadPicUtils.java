/*
 * Uploads one local image to Qiniu cloud storage and reports the result both to the hosting
 * activity and to JavaScript in its web view. The constructor runs three steps in a fixed order:
 * it assigns an upload key to the bean, builds a small base64 thumbnail, then gets a token (cached
 * for an hour or fetched over HTTP) and starts the upload. The upload callback rewrites the bean's
 * successurl with the server's Body and notifies the page and activity. On a failed upload, the
 * whole object is serialized to storage; a later success deletes that file.
 */
package com.obrolin.protocol.Tool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.PicBean;
import com.obrolin.bean.ResultBean;
import com.obrolin.config.AppUrl;
import com.obrolin.protocol.inteface.ProgressInterface;
import com.obrolin.util.AppUtils;
import com.obrolin.util.Base64Util;
import com.obrolin.util.L;
import com.obrolin.util.NetUtils;
import com.obrolin.util.SDCardUtils;
import com.obrolin.util.SharedPreferencesUtil;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Serializable so that saveFile can write this whole object, with its token and bean, to storage
 * after a failed upload.
 */
public class UploadPicUtils implements Serializable{
    private static final String TAG = "UploadPicUtils";
    private static final long serialVersionUID = 1L;
    /**
     * Upload token, filled by getQiNiuToken before each call to newSendToQiNiu.
     */
    private String qn_token;
    /**
     * Bean shared by every step; its successurl holds the object key before upload and the
     * returned URL after success.
     */
    public PicBean mPicBean ;

    /**
     * setKey must run first because it assigns this.mPicBean, which sendBase64 writes into and the
     * upload reads.
     */
    public UploadPicUtils(BaseActivity activity , PicBean mPicBean){
        setKey(mPicBean);
        sendBase64(activity,mPicBean);
        getQiNiuToken(activity);

    }
    public void newSendToQiNiu(final BaseActivity activity) {
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)      // 分片上传时，设置块的大小
                .putThreshhold(512 * 1024)  // 开启分片上传的阀值
                .connectTimeout(10)         // 链接超时
                .responseTimeout(10)
                .zone(new FixedZone(new String[]{AppUrl.HOST.replaceFirst("^https?://", "")}))  // 上传地址跟随服务器设置
                .useHttps(AppUrl.HOST.startsWith("https://"))
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The bean's successurl, set by setKey, is passed as the object key.
        uploadManager.put(mPicBean.getLocalPath(), mPicBean.getSuccessurl(), qn_token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        L.e(TAG, "上传结束key:" + key);
                        // A transport-level success still needs DictJsonStatus "200" in the JSON
                        // body before the bean is marked done; a failure instead saves this object
                        // for a later retry, then reports "error".
                        if (info.isOK()) {//七牛上传 - 成功
                            try{
                                if(response.getString("DictJsonStatus").equals("200")){
                                    String mUri = response.getString("Body");
                                    mPicBean.setSuccessurl(mUri);
                                    uploadState(activity,mPicBean,"success");
                                    // Deletes the file that saveFile would have written for this
                                    // imageKey, so a previously failed and now finished upload
                                    // leaves no record.
                                    String path = SDCardUtils.getFile("savaobject", mPicBean.getImageKey()+ ".bat");
                                    SaveObjectUtils.deleteObject(path);
                                    L.e(TAG, "newSendToQiNiu " +mUri);
                                    if(activity!=null){
                                        if((ProgressInterface)activity !=null){
                                            ((ProgressInterface)activity).uploadImgSuccess(mPicBean);
                                        }
                                    }
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                                if(activity!=null){
                                    if((ProgressInterface)activity !=null){
                                        ((ProgressInterface)activity).uploadImgError(mPicBean);
                                    }
                                }
                            }

                        } else {
                            //七牛上传 - 失败
                            saveFile();
                            uploadState(activity,mPicBean,"error");
                            L.e(TAG, "newSendToQiNiu上传失败");
                            if(activity!=null){
                                if((ProgressInterface)activity !=null){
                                    ((ProgressInterface)activity).uploadImgError(mPicBean);
                                }
                            }
                        }
                    }
                },
                new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                L.e(TAG, "newSendToQiNiu正在上传" + percent);
                                // Converts the SDK fraction to a whole percent, e.g. 0.537 becomes
                                // 53.
                                int indexProgress = (int) (percent * 100);
                                mPicBean.setProgressNumber(indexProgress);
                                // Losing the network sets finish, and the cancellation signal
                                // below then reports true, so the SDK stops the upload.
                                if(NetUtils.isConnected(activity) == false){
                                    //无网络处理
                                    L.e(TAG,"NetUtils.isConnected -|: true");

                                    mPicBean.setFinish(true);
                                }

                            }
                        }, new UpCancellationSignal() {
                            // Cancellation is driven only by the bean's finish flag, which setKey
                            // resets to false.
                            public boolean isCancelled() {
                                return mPicBean.isFinish();
                            }
                        }));

    }

    /**
     * Builds a unique object key from the date folder, the current milliseconds and a random 0–99
     * suffix, e.g. millis 1700000000000 plus 42 gives "android-V2-170000000000042.jpg".
     */
    private void setKey(PicBean mPicBean){
        this.mPicBean = mPicBean;
        long addTime = System.currentTimeMillis();
        String mKey =  "files/" + AppUtils.millisecondsToDateOne(addTime) + "/android-V2-" + addTime + (int)( Math.random()*100)+".jpg";
        mPicBean.setSuccessurl(mKey);
        // imageKey is the bean's hash code as text; it names the saved retry file and is sent in
        // every status notification.
        mPicBean.setImageKey(mPicBean.hashCode()+"");
        mPicBean.setFinish(false);

    }
    /**
     * Stores the thumbnail data URI on the bean, or null if bitmapToBase64 failed.
     */
    private void sendBase64(final BaseActivity activity , final PicBean mPicBean){
        String base64 = bitmapToBase64(mPicBean);
        this.mPicBean.setBase64(base64);

    }

    /**
     * Builds a JSON object with imagekey, status, sort and group, puts it in place of "#imgobj#"
     * in the bean's notify script (first run through Base64Util.decryptStr), and runs the result
     * in the activity's web view.
     */
    private void uploadState(final BaseActivity activity , PicBean mPicBean ,String state){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imagekey", mPicBean.getImageKey());
        map.put("status",state);
        map.put("sort", mPicBean.getSort());
        map.put("group", mPicBean.getGroud());
        String objStr = new Gson().toJson(map);
        String jsdata = Base64Util.decryptStr(mPicBean.getJsCallBackImageNotify()).replace("#imgobj#", objStr);
        L.e(TAG, "newSendToQiNiuoh shit--------------" + jsdata);
        activity.mWebView.loadUrl("javascript:" + jsdata);

    }


    /***
     * 图片转成base64字符串
     */
    private String bitmapToBase64(PicBean mPicBean){

        try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the image dimensions, which the sample-size calculation
                // needs before any pixels are loaded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mPicBean.getLocalPath(), options);
                //压缩比例
                if (mPicBean.getImgBase64Size() > 0) {
                    // A positive getImgBase64Size is the target for both sides; zero or a negative
                    // value falls back to 100.
                    options.inSampleSize = BaseBitmapUtils.getCompressionSpeed(options,
                            mPicBean.getImgBase64Size(), mPicBean.getImgBase64Size());
                } else {
                    //保底默认值
                    options.inSampleSize = BaseBitmapUtils.getCompressionSpeed(options,
                            100, 100);
                }
                // Second pass decodes the downsampled pixels.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(mPicBean.getLocalPath(), options);

                //压缩图片
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
                //旋转图片
                Bitmap rotatedBitmap = rotateBitmapByDegree(thumbnail, getImageSpinAngle(mPicBean.getLocalPath()));
                //图片类型
                String picType;
                // Only a ".png" ending (any case) yields png; everything else is labelled jpeg.
                if (mPicBean.getLocalPath().toLowerCase().endsWith(".png")) {
                    picType = "png";
                } else if (mPicBean.getLocalPath().toLowerCase().endsWith(".jpg")) {
                    picType = "jpeg";
                }else{
                    picType = "jpeg";
                }
                //生成Base64字符串
                String base64 = "data:image/" + picType + ";base64," + Base64Utils.encodeBase64Bitmap(rotatedBitmap);
                // When the angle is 0, rotatedBitmap is the thumbnail itself, and after a rotation
                // the thumbnail is already recycled, so each bitmap is checked before recycle to
                // avoid recycling twice.
                if(bitmap!=null && bitmap.isRecycled() ==false){
                    bitmap.recycle();
                }
                if(thumbnail!=null && thumbnail.isRecycled() ==false){
                    thumbnail.recycle();
                }
                if(rotatedBitmap!=null && rotatedBitmap.isRecycled() ==false){
                    rotatedBitmap.recycle();
                }
                return base64;
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode or encode failure yields null, which sendBase64 stores as the bean's
            // base64.
            return null;
        }
    }
    /**
     * Returns null rather than throwing if the FileRecorder cannot be created for pathroot.
     */
    private Recorder getRecorder(String pathroot) {
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(pathroot);
        } catch (Exception e) {
        }
        return recorder;
    }

    private KeyGenerator getKeyGenerator() {
        return new KeyGenerator() {
            public String gen(String key, File file) {
                // Joins the key and the reversed absolute path, e.g. key "k" with file "/a/b.jpg"
                // gives "k_._gpj.b/a/".
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
    }
    /****
     * 功能：本地存储
     */
    private void saveFile() {
        // Uses the same savaobject/<imageKey>.bat path that the success branch deletes; errors are
        // only logged.
        try{
            String path = SDCardUtils.getFile("savaobject", mPicBean.getImageKey()+ ".bat");
            SaveObjectUtils.writObjectIntoSDcard(path, this);
            L.e(TAG, "SaveObjectUtils保存路径:" + path);
        }catch (Exception ex){
            L.e(TAG, "SaveObjectUtils" + Log.getStackTraceString(ex));
        }

    }
    private void getQiNiuToken(final BaseActivity activity ){
        // A token saved within the last hour is reused without a network call.
        if(tokenEffectiveJudgment(activity)){
            L.e(TAG, "token重复使用");
            qn_token = SharedPreferencesUtil.getInstance(activity).getSP().getString("SP_TOKEN",null);
            newSendToQiNiu(activity);
        }else{
            L.e(TAG, "token重新请求");
            RequestParams mReq = new RequestParams(AppUrl.QI_NIU_TOKEN);
            x.http().get(mReq, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    L.e(TAG, "onSuccessqn_token");
                    ResultBean mResultBean = new Gson().fromJson(result, ResultBean.class);
                    // On status "200" the token and the current time are saved together, so
                    // tokenEffectiveJudgment measures age from this fetch.
                    if (mResultBean.DictJsonStatus.equals("200")) {
                        SharedPreferencesUtil.getInstance(activity).getEditor().putString("SP_TOKEN", mResultBean.Body).commit();
                        SharedPreferencesUtil.getInstance(activity).getEditor().putLong("SP_TOKEN_TIME", System.currentTimeMillis()).commit();
                        qn_token = mResultBean.Body;
                        newSendToQiNiu(activity);
                    } else {
                        // A non-200 status is handled exactly like a network error, with a null
                        // throwable.
                        onError(null, false);
                    }

                }
                // Reports "error" to the page and the activity; no upload is attempted.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //token获取失败
                    uploadState(activity,mPicBean,"error");
                    ((ProgressInterface)activity).uploadImgError(mPicBean);
                }
                @Override
                public void onCancelled(CancelledException cex) {

                }
                @Override
                public void onFinished() {

                }
            });
        }

    }
    /**
     * With no saved time the default 0 makes the age huge, so the result is false; a token saved
     * 30 minutes ago (1,800,000 ms) is still valid, as it is under 3,600,000 ms.
     */
    private boolean tokenEffectiveJudgment(Context context) {
        long token_time = SharedPreferencesUtil.getInstance(context).getSP().getLong("SP_TOKEN_TIME", 0);
        long time = System.currentTimeMillis() - token_time;
        if (time > (60 * 60 * 1000)) {//1个小时
            //七牛token过期
            return false;
        } else {
            return true;
        }
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; flipped orientations, a missing tag or an
     * IOException all give 0.
     */
    private int getImageSpinAngle(String path) { // 获取图片翻转角度

        int degree = 0;

        try {

            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(

                    ExifInterface.TAG_ORIENTATION,

                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:

                    degree = 90;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:

                    degree = 180;

                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:

                    degree = 270;

                    break;

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        return degree;

    }

    /**
     * The caller must not use bm afterwards, because it is recycled whenever a new rotated bitmap
     * is returned.
     */
    private Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {

        if (degree == 0) {
            return bm;
        }

        Bitmap returnBm = null;

        // 根据旋转角度，生成旋转矩阵

        Matrix matrix = new Matrix();

        matrix.postRotate(degree);

        try {

            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // If createBitmap ran out of memory, the unrotated input is returned unchanged instead of
        // null.
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }


}
