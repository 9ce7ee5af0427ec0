/*
 * Singleton that asks for permission groups through RxPermissions and maps each result to a
 * listener's onSuccess or onFailed. Every request's subscription is kept in one shared
 * CompositeDisposable until clearResource clears it, which disposes pending observers and drops
 * their listeners. Because clear, unlike dispose, still accepts additions, the manager stays
 * usable afterwards.
 */
package com.obrolin.util;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * 申请权限管理类
 */

public class PermissionsManager {

    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private static class PermissionsManagerHolder {
        /**
         * Created on the first getInstance call; class initialization guarantees a single
         * instance.
         */
        private static final PermissionsManager INSTANCE = new PermissionsManager();
    }

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return PermissionsManager.PermissionsManagerHolder.INSTANCE;
    }

    //申请储存权限
    public void requestStoragePermission(@NonNull Activity  activity ,@NonNull PermissionRequestListener listener){
        RxPermissions rxPermissions = new RxPermissions(activity);
        // request emits one Boolean, true only when every listed permission is granted.
        mCompositeDisposable.add(rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeWith(new MyDisposableObserver(listener)));
    }
    public void requestCameraAndStoragePermission(@NonNull Activity  activity ,@NonNull PermissionRequestListener listener){
        RxPermissions rxPermissions = new RxPermissions(activity);
        mCompositeDisposable.add(rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeWith(new MyDisposableObserver(listener)));
    }
    public void requestReadContactsPermission(@NonNull Activity  activity ,@NonNull PermissionRequestListener listener){
        RxPermissions rxPermissions = new RxPermissions(activity);
        mCompositeDisposable.add(rxPermissions.request(Manifest.permission.READ_CONTACTS)
                .subscribeWith(new MyDisposableObserver(listener)));
    }

    class MyDisposableObserver extends DisposableObserver<Boolean> {

        PermissionRequestListener mListener;
        private MyDisposableObserver( @NonNull PermissionRequestListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onNext(@NonNull Boolean granted) {
            if (granted) {
                mListener.onSuccess();
            } else {
                mListener.onFailed();
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // Errors reach the listener as onFailed, the same callback as a denial.
            mListener.onFailed();
        }

        @Override
        public void onComplete() {

        }
    }

    public interface PermissionRequestListener{
        void onSuccess();
        void onFailed();
    }

    //注意 内存释放
    public void clearResource(){
        // Call when the Activity goes away: the singleton otherwise keeps observers, and through
        // them listeners, alive.
        mCompositeDisposable.clear();
    }


}
