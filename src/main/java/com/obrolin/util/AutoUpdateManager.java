package com.obrolin.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.obrolin.R;
import com.obrolin.base.App;
import com.obrolin.base.AppManager;
import com.obrolin.config.AppUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 自动更新
 */
public class AutoUpdateManager implements DialogInterface.OnClickListener, Runnable {

    /**
     * These are the message codes that run() posts to mHandler: one for a progress step and one
     * for a finished read.
     */
    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;

    private Context context;
    private WindowManager wm;
    private WindowManager.LayoutParams param;
    private AfterUpdate afterUpdate;
    private ProgressDialog mProgressDialog;
    /**
     * The cancel button sets this flag, and the download loop checks it after each chunk it
     * writes.
     */
    private boolean mInteruptFlag;
    /**
     * run() computes this percentage on the worker thread, and mHandler pushes it into the
     * progress dialog.
     */
    private int mProgress;

    /**
     * Stays null until an update reply with a Body has been parsed. While it is null, run()
     * downloads nothing.
     */
    private String updateUrl;

    private int DictJsonStatus;
    private String Msg; // 错误信息描述
    private String Body; // 段落主体
    private boolean IsForceUpdate; // 是否要强制更新 true强制更新， false非强制
    private String Mark; // 备注信息

    /**
     * Prepares a WindowManager and overlay layout parameters: a system-alert type that is
     * non-focusable, watches outside touches and has no layout limits. The dialogs below are built
     * from the passed context.
     */
    public AutoUpdateManager(Context context) {
        this.context = context;

        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        param = new WindowManager.LayoutParams();
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        param.format = PixelFormat.RGBA_8888;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha = 1.0f;

    }

    /**
     * With no connection nothing is requested and afterUpdate is never called, so the caller must
     * not wait on it in that case.
     */
    public void beginUpdate(AfterUpdate afterUpdate) {
        this.afterUpdate = afterUpdate;
        if (NetUtils.isConnected(context)) {
            pullUpdateInfo();
        }

    }

    /**
     * 请求更新参数
     */
    private void pullUpdateInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Sends app type "0" and the installed versionName. The versionName may be null if the
        // package lookup failed.
        map.put("dictAppType", String.valueOf(0));
        map.put("curVersion", AppUtils.getVersionName(context));
        Trace.getTracer().d("TAG", "getVersionName - 3  " + AppUtils.getVersionName(context));
        HttpsUtils.Get(context, AppUrl.appUpDating, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("appupdata565", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Missing keys fall back to the given defaults instead of throwing.
                    DictJsonStatus = obj.optInt(" DictJsonStatus", 0);
                    Msg = obj.optString("Msg", null);
                    Body = obj.optString("Body", null);

                    // Body is a second JSON document nested as a string. Whenever it is present a
                    // dialog is shown, and nothing here compares versions. If Body is missing or
                    // parsing throws, no dialog appears and afterUpdate is not called.
                    if (Body != null) {
                        JSONObject bodyJson = new JSONObject(Body);
                        IsForceUpdate = bodyJson.optBoolean("IsForceUpdate", false);
                        Mark = bodyJson.optString("Mark", null);
                        updateUrl = bodyJson.optString("UpdateUrl", null);
                        showUpdateDialog(IsForceUpdate);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("appupdata", isOnCallback + "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.e("appupdata", "完成");
            }
        });
    }

    /**
     * 弹出更新框
     */
    private void showUpdateDialog(boolean forceUpdate) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("版本更新");
            // A null or empty Mark falls back to the default prompt text.
            if(Mark==null||Mark.equals("")) {
                builder.setMessage("检测到有新版本,是否更新");
            }else{
                builder.setMessage(Mark);
            }
            builder.setIcon(R.mipmap.logo);
            builder.setPositiveButton("立即更新", this);
            // For a forced update there is no "later" button and back-key cancel is off, so the
            // only way out is "update now".
            if (forceUpdate == false) {
                builder.setNegativeButton("以后更新", this);
            } else {
                /** 如果强制更新禁止取消 */
                builder.setCancelable(false);
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or showing the dialog throws, the caller is released through the
            // callback.
            afterUpdate.toDoAfterUpdate();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive starts the download path. Negative hands control back through afterUpdate.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:// 立即更新

                toUpdateUtils();

                break;
            case DialogInterface.BUTTON_NEGATIVE:// 以后更新
                afterUpdate.toDoAfterUpdate();
                break;

            default:
                break;
        }
    }

    public void toUpdateUtils() {
        // Connectivity is checked again at click time, since it may have changed since
        // beginUpdate.
        if (NetUtils.isConnected(context)) {
            toDownlaodApk();
        } else {
            showOurFriendly();
        }
    }

    /**
     * 弹出友情提示框
     */
    private void showOurFriendly() {
        // Built on AppManager's current activity rather than the stored context.
        AlertDialog.Builder builder = new AlertDialog.Builder(AppManager.getAppManager().currentActivity());
        builder.setTitle("友情提示");
        builder.setMessage("当前无网络，请确定打开网络后继续下载");
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Continue" starts the download and calls afterUpdate right away, so the caller
                // carries on while the download thread runs.
                toDownlaodApk();
                afterUpdate.toDoAfterUpdate();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                afterUpdate.toDoAfterUpdate();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 开始下载
     */
    private void toDownlaodApk() {
        // The progress dialog is created before the thread starts, so mProgressDialog already
        // exists when the first progress message arrives.
        Thread update = new Thread(this);
        showDownlaodProgressBar();
        Log.e("dowmload", "jinlao4444444444555");
        update.start();

    }

    /**
     * 显示下载的进度
     */
    private void showDownlaodProgressBar() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在下载...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 非强制更新才能取消下载
        if (!IsForceUpdate) {
            mProgressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mProgressDialog.dismiss();
                    mInteruptFlag = true;
                    afterUpdate.toDoAfterUpdate();
                }
            });
        }
        mProgressDialog.setCanceledOnTouchOutside(false);
        // With back-key cancel off, the cancel button is the only way to close the dialog early.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
    }

    @Override
    public void run() {
        Log.e("dowmload", "jinlao4444444444");
        if (updateUrl != null) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(updateUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The Content-Length drives the percentage. For example, 512 bytes read of 2048
                // gives 25.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                // mkdir creates only the single Apk folder at the external storage root.
                File file = new File(Environment.getExternalStorageDirectory() + "/Apk/");
                if (!file.exists()) {
                    file.mkdir();
                }

                // The file is named after the installed versionName, for example "1.2.0.apk".
                // installApk rebuilds this same path, so the two must stay in step.
                File apkFile = new File(Environment.getExternalStorageDirectory() + "/Apk/" + AppUtils.getVersionName(context) + ".apk");
                Trace.getTracer().d("TAG", "getVersionName -2  " + AppUtils.getVersionName(context));
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                // Reads up to 1024 bytes at a time. On end of stream it posts DOWN_OVER and leaves
                // the loop. Otherwise it posts progress and writes the chunk. When the flag stops
                // the loop, a partial file remains and DOWN_OVER is never posted.
                do {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    count += numread;
                    mProgress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    fos.write(buf, 0, numread);
                    Log.e("dowmload", numread + "");
                } while (!mInteruptFlag);// 点击取消就停止下载.

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after a finished download, an error, or a cancel alike, and closes each
                // stream that was opened.
                mProgressDialog.dismiss();
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager, so
     * progress updates and installation run there and not on the download thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgressDialog.setProgress(mProgress);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * If the file is missing, or its signature does not match, the method returns quietly, and
     * afterUpdate is not called.
     */
    private void installApk() {
        File apkFile = new File(Environment.getExternalStorageDirectory() + "/Apk/" + AppUtils.getVersionName(context) + ".apk");
        Trace.getTracer().d("TAG", "getVersionName - 1 " + AppUtils.getVersionName(context));
        if (!apkFile.exists()) {
            return;
        }
        if (!hasSameSignature(apkFile)) {
            apkFile.delete();
            return;
        }

        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android" + ".package-archive");
        context.startActivity(intent);
        App.getInstance().setUpdate(true);
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     */
    private boolean hasSameSignature(File apkFile) {
        // Returns true only when the archive's package name equals this app's and both signature
        // sets are present and equal. Any missing data gives false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Comparing HashSets ignores order and duplicates among the signatures.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The caller supplies this to resume its normal flow after the update was declined, cancelled,
     * or could not be shown.
     */
    public interface AfterUpdate {
        void toDoAfterUpdate();
    }
}
