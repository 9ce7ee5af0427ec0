/*
 * Shows a full-screen popup that lets the user pick a photo from the camera or from the album, and
 * can retry or remove uploads for that picture. Each popup button starts CameraActivity or
 * AlbumActivity for a result with request code 1000 and passes serMap under "int_data". The two
 * buttons, a touch on the popup view and the dismiss listener all share mPopupWindow. Each of them
 * dismisses the popup if it is showing and then sets the field to null, so later dismiss paths do
 * nothing. againUploadImage reads a serialized UploadPicUtils from a ".bat" file named after
 * imageKey and sends it again. deleteImage removes that picture's local path from the activity's
 * mPicMap.
 */
package com.obrolin.protocol.Tool.UploadPhotoUtils;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obrolin.R;
import com.obrolin.activity.AlbumActivity;
import com.obrolin.activity.CameraActivity;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.PicBean;
import com.obrolin.bean.SerMap;
import com.obrolin.protocol.Tool.utils.SaveObjectUtils;
import com.obrolin.protocol.Tool.utils.UploadPicUtils;
import com.obrolin.util.SDCardUtils;

import java.util.List;

public class UploadFunction {

    /**
     * Set by openPopWindow and cleared by every dismiss path, so a null value means no popup is
     * currently held.
     */
    private PopupWindow mPopupWindow;

    private BaseActivity mActivity;
    /**
     * Only againUploadImage and deleteImage use this activity; openPopWindow works on the activity
     * passed to it instead.
     */
    public UploadFunction(BaseActivity activity){
        mActivity=activity;
    }
    public PopupWindow openPopWindow(final BaseActivity activity, final SerMap serMap) {
        View view = activity.getLayoutInflater().inflate(R.layout.upload_photo_function_view, null);
        view.findViewById(R.id.bt_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera(activity, serMap);
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow = null;
                }
            }
        });

        view.findViewById(R.id.bt_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AlbumActivity.class);
                intent.putExtra("int_data", serMap);
                activity.startActivityForResult(intent, 1000);
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow = null;
                }
            }
        });

        // Width and height are MATCH_PARENT, so the popup covers the whole window, and it is
        // focusable.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // A touch on the root view that no button consumes dismisses the popup; returning false
        // leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow = null;
                }
                return false;
            }
        });
        // By the time onDismiss runs, isShowing is already false, so in practice this listener
        // only clears the reference.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mPopupWindow != null) {
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    mPopupWindow = null;
                }
            }
        });
        return mPopupWindow;
    }

    /**
     * Starts the camera from the application context but still uses the activity for
     * startActivityForResult, so the result comes back to the activity with code 1000.
     */
    private void openCamera(BaseActivity activity, SerMap serMap) {
        Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
        intent.putExtra("int_data", serMap);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * 再次上传 失败的图片
     *
     * @param imageKey
     */
    public void againUploadImage(String imageKey) {
        //保存的上传对象文件路径
        String objectUrl = SDCardUtils.getFile("savaobject", imageKey + ".bat");

        //从文件中读取上传对象
        UploadPicUtils uploadPicUtils = SaveObjectUtils.readObjectFromSdCard(objectUrl);

        // readObjectFromSdCard returns null when storage is not mounted or the file is missing or
        // unreadable; in that case nothing is sent.
        if (uploadPicUtils != null) {
            uploadPicUtils.newSendToQiNiu(mActivity);
        }
    }

    /**
     * 删除图片，删除缓存文件，并从mPicMap中移除对应的本地路径
     *
     * @param imageKey 缓存文件 key，与mPicList中PicBean的imageKey对应
     */
    public void deleteImage(String imageKey) {

        // deleteObject treats its argument as a file path and does nothing when no such file
        // exists.
        SaveObjectUtils.deleteObject(imageKey);
        // Stays a fresh PicBean when no entry in getPicList has a matching imageKey.
        PicBean picBean = new PicBean();

        //循环mPicList获取对应的PicBean
        for (int i = 0; i < mActivity.getPicList().size(); i++) {
            // The first PicBean whose imageKey matches is taken and the search stops.
            if (mActivity.getPicList().get(i).getImageKey().equals(imageKey)) {
                picBean = mActivity.getPicList().get(i);
                break;
            }
        }

        //开始在将mPicMap中的图片删除
        for (String key : mActivity.mPicMap.keySet()) {
            List<String> picList = mActivity.mPicMap.get(key);
            for (int i=0; i< picList.size();i++){
                if (picBean.getLocalPath().equals(picList.get(i))) {
                    mActivity.mPicMap.get(key).remove(i);
                    break;
                }
            }

        }
    }
}
