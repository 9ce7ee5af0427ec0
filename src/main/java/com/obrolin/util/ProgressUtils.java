/*
 * Builds two dialogs and hands them back: a spinner progress dialog that the caller must show
 * itself, and a plain alert dialog that is already on screen, fixed in width and centred.
 */
package com.obrolin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.obrolin.R;

import java.lang.ref.WeakReference;

public class ProgressUtils {
    /**
     * 登陆进度条显示
     */
    public static ProgressDialog getLogin(Context mContext, String title, String msg) {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        // The back key can dismiss the spinner, but taps outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIcon(R.mipmap.logo);// 设置图标
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    /**
     * 调用摄像头拍摄显示
     */
    public static AlertDialog cameraProgress(WeakReference<Activity> mActivity, String msg) {
        // The activity must still be reachable through the weak reference when this runs, since
        // the builder takes it as its context.
        AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity.get(), AlertDialog.THEME_HOLO_LIGHT).create();
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        Window win = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        //设置对话框宽度
        lp.width = 600;
        //设置对话框高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置对话框居中的显示
        win.setGravity(Gravity.CENTER);
        // The window is resized after show(), so the caller receives a visible dialog 600 pixels
        // wide and as tall as its content.
        win.setAttributes(lp);
        return mAlertDialog;
    }
}
