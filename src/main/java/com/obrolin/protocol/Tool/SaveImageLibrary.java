/*
 * Saves a list of image addresses into the device media store and reports the outcome back to the
 * web page. Run applies the base handling, registers the two JavaScript callback names, and then
 * calls saveImages. saveImages checks the network, decodes saveimage, splits it into a list, and
 * runs ImageUtils.saveImageToMediaStore on an I/O thread. The result is observed on the main
 * thread. Every outcome posts a sticky ImageSaveResultEvent through EventBus, and most outcomes
 * also show a toast.
 */
package com.obrolin.protocol.Tool;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.ImageSaveResultEvent;
import com.obrolin.camera.base.ImageUtils;
import com.obrolin.protocol.Control.ProtocolControl;
import com.obrolin.util.Base64Util;
import com.obrolin.util.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * save the image to the local media library
 */
public class SaveImageLibrary extends ProtocolControl {

    /**
     * Encoded image list, decoded in saveImages; set through setsaveimage.
     */
    public String saveimage;
    /**
     * Registered with the activity as "save_img_success_call_back" in Run.
     */
    public String savesucessjscallback;
    public String saveerrorjscallback;

    public SaveImageLibrary(@NonNull BaseActivity activity, @NonNull String protocolStr) {
        super(activity, protocolStr);
    }

    @Override
    public void Run() {
        super.Run();
        // The callbacks are registered before saving starts, so they are in place when the result
        // event is posted.
        activity.addJsCallback("save_img_success_call_back", savesucessjscallback);
        activity.addJsCallback("save_img_failed_call_back", saveerrorjscallback);
        saveImages();
    }

    /**
     * save picture
     */
    private void saveImages() {
        // Without a connection, nothing is downloaded: only a toast and a "network error!" event
        // are produced.
        if (!NetUtils.isConnected(activity)) {
            Toast.makeText(activity, R.string.please_check_network_status, Toast.LENGTH_SHORT).show();
            sendSaveResultEvent(false, "network error!");
        } else {
            String str = saveimage;
            str = Base64Util.decryptStr(str);
            if (!TextUtils.isEmpty(str)) {
                // The text is parsed the same way as in ImagesShare: ["a","b"] becomes a and b.
                // The list is final so the observer below can compare counts against it.
                final List<String> imageList = Arrays.asList(str.replace("[", "").replace("]", "").replace("\"", "").split(","));
                // The save runs on Schedulers.io() and results arrive on the main thread, which
                // the toasts in the observer require.
                ImageUtils.saveImageToMediaStore(activity, imageList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DisposableObserver<List<String>>() {
                            @Override
                            public void onNext(List<String> imgLocalPathList) {
                                // With no activity, onNext shows no toast and posts no event.
                                if (activity != null) {
                                    // All images saved is reported as success.
                                    if (imgLocalPathList.size() == imageList.size()) {
                                        Toast.makeText(activity.getApplicationContext(),
                                                R.string.save_success, Toast.LENGTH_SHORT).show();
                                        sendSaveResultEvent(true, null);
                                    } else if (imgLocalPathList.isEmpty()) {
                                        Toast.makeText(activity.getApplicationContext(),
                                                R.string.save_failed, Toast.LENGTH_SHORT).show();
                                        sendSaveResultEvent(false, null);
                                    } else {
                                        // A partial save is still reported as success. For
                                        // example, with 5 requested and 3 saved, the message is
                                        // formatted with 3 and 2.
                                        Toast.makeText(activity.getApplicationContext(),
                                                String.format(activity.getString(R.string.multi_image_save_result), imgLocalPathList.size(), imageList.size() - imgLocalPathList.size())
                                                , Toast.LENGTH_SHORT).show();
                                        sendSaveResultEvent(true, null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Unlike onNext, the failure event is posted even when the
                                // activity is null.
                                if (activity != null) {
                                    Toast.makeText(activity.getApplicationContext(),
                                            R.string.save_failed, Toast.LENGTH_SHORT).show();
                                }
                                sendSaveResultEvent(false, null);
                            }

                            // Completion needs no handling because onNext already reported the
                            // result.
                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // Reached when the decoded text is empty.
                sendSaveResultEvent(false, "save failed , image url is invalid!");
            }
        }
    }

    /**
     * the save result back to H5
     *
     * @param isSaveSuccess save success boolean.
     * @param response      response.
     */
    private void sendSaveResultEvent(boolean isSaveSuccess, String response) {
        // Posted as sticky, so the listener that forwards the result to the page can pick it up
        // even if it registers later.
        ImageSaveResultEvent event = new ImageSaveResultEvent();
        event.response = response;
        event.isSaveSuccess = isSaveSuccess;
        EventBus.getDefault().postSticky(event);
    }

    public void setsaveimage(String url) {
        this.saveimage = url;
    }

    public void setsavesucessjscallback(String jsCallback) {
        this.savesucessjscallback = jsCallback;
    }

    public void setsaveerrorjscallback(String jsCallback) {
        this.saveerrorjscallback = jsCallback;
    }

}
