/*
 * Downloads a single video from a Base64-encoded address into the app's video folder and makes it
 * visible in the media library. Run applies the BaseProtocol handling, registers the two
 * JavaScript callback names, and then calls saveVideo. saveVideo checks the network, decodes the
 * address, and hands it to FileDownloadUtil with a listener. Success, download failure, a bad
 * address, or a missing connection each post a sticky VideoSaveResultEvent through EventBus.
 */
package com.obrolin.protocol.Tool;

import android.media.MediaScannerConnection;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.VideoSaveResultEvent;
import com.obrolin.util.MyFileUtils;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.AppUtils;
import com.obrolin.util.Base64Util;
import com.obrolin.util.FileDownloadUtil;
import com.obrolin.util.MyTool;
import com.obrolin.util.NetUtils;
import com.obrolin.util.OnDownloadListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: SaveVideoLibrary
 * @Function: Save video to library<br/>
 */
public class SaveVideoLibrary extends BaseProtocol {

    /**
     * Encoded video address, decoded in saveVideo; set through setsavevideo.
     */
    public String savevideo;
    public String savesucessjscallback;
    public String saveerrorjscallback;
    public SaveVideoLibrary(@NonNull BaseActivity activity, @NonNull String protocolStr) {
        super(activity, protocolStr);
    }

    @Override
    public void Run() {
        super.Run();
        // The callbacks are registered before the download starts, so they exist when the result
        // event arrives.
        activity.addJsCallback("save_video_success_call_back", savesucessjscallback);
        activity.addJsCallback("save_video_failed_call_back", saveerrorjscallback);
        saveVideo();
    }

    /**
     * 保存视频
     */
    private void saveVideo() {
        // Without a connection, no download starts; only a toast and a "network error!" event are
        // produced.
        if (!NetUtils.isConnected(activity)) {
            Toast.makeText(activity, R.string.please_check_network_status, Toast.LENGTH_SHORT).show();
            sendSaveResultEvent(false, "network error!");
        } else {
            String url = savevideo;
            url = Base64Util.decryptStr(url);
            if (!TextUtils.isEmpty(url)) {
                // The target folder comes from AppUtils.getVideoSavePath(), and the file name
                // comes from MyFileUtils.getFileName on the decoded address.
                FileDownloadUtil.getInstance().startDownload(url, AppUtils.getVideoSavePath(), MyFileUtils.getFileName(url), new OnDownloadListener() {
                    // Start position and total length are not used.
                    @Override
                    public void onPrePareDownload(long startPosition, long fileTotalLength) {

                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        // 通知系统媒体库扫描新文件
                        if (activity != null) {
                            // The toast is posted through runOnUiThread so it shows on the main
                            // thread whichever thread calls the listener.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, R.string
                                            .save_success, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The scanner registers the new file so the gallery lists it; no MIME
                            // types or completion callback are passed.
                            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
                                    null, null);
                        }
                        // The success event is posted even when the activity is gone.
                        sendSaveResultEvent(true, null);
                    }

                    // Progress updates are ignored.
                    @Override
                    public void onDownloading(long fileTotalLength, long progress) {
                    }

                    @Override
                    public void onDownloadFailed(Throwable throwable) {
                        // The failure event carries the text produced by MyTool.getExceptionMsg
                        // for the throwable.
                        sendSaveResultEvent(false, MyTool.getExceptionMsg(throwable));
                    }
                }, false);
            } else {
                // The message includes the raw, still-encoded savevideo value.
                sendSaveResultEvent(false, "Illegal parameter savevideo : " + savevideo);
            }
        }
    }

    public void setsavevideo(String url) {
        this.savevideo = url;
    }

    public void setsavesucessjscallback(String jsCallback) {
        this.savesucessjscallback = jsCallback;
    }

    public void setsaveerrorjscallback(String jsCallback) {
        this.saveerrorjscallback = jsCallback;
    }

    private void sendSaveResultEvent(boolean isSaveSuccess, String response) {
        VideoSaveResultEvent event = new VideoSaveResultEvent();
        event.response = response;
        event.isSaveSuccess = isSaveSuccess;
        EventBus.getDefault().postSticky(event);
    }
}
