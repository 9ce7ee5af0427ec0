/*
 * Downloads a video behind a progress dialog and then shares it to WeChat. start shows a
 * non-cancelable dialog and passes the URL to FileDownloadUtil, saving the file under the temp
 * video folder with the URL's file name. Progress callbacks update the bar on the UI thread. On
 * success the dialog closes and the file goes to WeChat as a video-file message through
 * App.getApi(). On failure the dialog closes, a toast shows, and a sticky failed
 * CommonShareResultEvent is posted, which BaseActivity turns into the page's shareFailedcallback.
 */
package com.obrolin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrolin.R;
import com.obrolin.base.App;
import com.obrolin.bean.CommonShareResultEvent;
import com.obrolin.thirdparty.wx.ShareConstant;
import com.obrolin.util.AppUtils;
import com.obrolin.util.FileDownloadUtil;
import com.obrolin.util.MyFileUtils;
import com.obrolin.util.MyTool;
import com.obrolin.util.OnDownloadListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频分享：显示进度框下载视频，下载完成后分享到微信/朋友圈
 */
public class CustomVideoShareProgressDialog {

    /**
     * Lazily created single instance; each start call replaces the dialog views held below.
     */
    private static CustomVideoShareProgressDialog sInstance;
    private AlertDialog mDialog;
    private ProgressBar mProgress;
    private TextView percentView;

    private CustomVideoShareProgressDialog() {
    }

    public static CustomVideoShareProgressDialog getInstance() {
        if (sInstance == null) {
            synchronized (CustomVideoShareProgressDialog.class) {
                if (sInstance == null) {
                    sInstance = new CustomVideoShareProgressDialog();
                }
            }
        }
        return sInstance;
    }

    public void start(final Activity activity, String videoUrl, final ShareConstant.SharePlatform platform) {
        // A null activity returns before any dialog or download starts.
        if (activity == null) {
            return;
        }
        showDialog(activity);
        FileDownloadUtil.getInstance().startDownload(videoUrl, AppUtils.getTempVideoSavePath() + File.separator,
                MyFileUtils.getFileName(videoUrl), new OnDownloadListener() {
                    @Override
                    public void onPrePareDownload(long startPosition, long fileTotalLength) {
                    }

                    @Override
                    public void onDownloading(final long fileTotalLength, final long progress) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The multiplication is done in long before dividing: progress 512
                                // of 2048 bytes gives 25. A total of 0 shows 0 instead of dividing
                                // by zero.
                                int percent = fileTotalLength > 0 ? (int) (progress * 100 / fileTotalLength) : 0;
                                mProgress.setProgress(percent);
                                percentView.setText(percent + "%");
                            }
                        });
                    }

                    @Override
                    public void onDownloadSuccess(final File file) {
                        // Closing the dialog and starting the share touch UI, so both are posted
                        // to the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                shareToWx(file, platform);
                            }
                        });
                    }

                    @Override
                    public void onDownloadFailed(final Throwable e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Posted from the download callback's thread and left sticky, so the page
                        // holding the JS callback still gets it after registering; MAIN-mode
                        // subscribers handle it on the UI thread. No success event is posted here.
                        CommonShareResultEvent event = new CommonShareResultEvent();
                        event.isShareSuccess = false;
                        event.response = MyTool.getExceptionMsg(e);
                        EventBus.getDefault().postSticky(event);
                    }
                }, false);
    }

    /*
     * 显示下载进度框
     */
    private void showDialog(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        percentView = (TextView) v.findViewById(R.id.progress_percent);
        ((TextView) v.findViewById(R.id.progress_title)).setText("正在下载视频...");
        percentView.setText("0%");
        // Neither back nor an outside touch closes the dialog; only a finished or failed download
        // does.
        mDialog = new AlertDialog.Builder(activity).setCancelable(false).setView(v).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /*
     * 关闭下载进度框，不再持有页面的控件
     */
    private void dismissDialog() {
        // mDialog is dereferenced, so this must only follow showDialog.
        mDialog.dismiss();
        mDialog = null;
        mProgress = null;
        percentView = null;
    }

    /*
     * 把下载好的视频文件分享到微信
     */
    private void shareToWx(File file, ShareConstant.SharePlatform platform) {
        WXMediaMessage msg = new WXMediaMessage(new WXVideoFileObject(file.getAbsolutePath()));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time gives each share request its own transaction name.
        req.transaction = "video" + System.currentTimeMillis();
        req.message = msg;
        // MOMENT goes to the Timeline; every other platform value goes to a chat session.
        req.scene = platform == ShareConstant.SharePlatform.MOMENT
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        App.getApi().sendReq(req);
    }
}
