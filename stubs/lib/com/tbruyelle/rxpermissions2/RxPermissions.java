// Stand-in for com.tbruyelle.rxpermissions2 (RxPermissions), which no registry serves: only the members this app calls.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 申请权限：发出一个 Boolean（全部已授权才是 true）然后结束，在主线程发出
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                // Below API 23 this stub emits whether every permission is currently granted,
                // while RxPermissions emits true there without checking.
                if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
                    // 6.0 以下不能运行时申请：没授权的就是没在清单里声明
                    emitter.onNext(missing.isEmpty());
                    emitter.onComplete();
                    return;
                }
                // 用一个无界面的 Fragment 向系统申请，结果在它的 onRequestPermissionsResult 里
                RequestFragment fragment = new RequestFragment();
                fragment.emitter = emitter;
                fragment.permissions = missing.toArray(new String[missing.size()]);
                // A new fragment is added for each subscription and removed once the result
                // arrives, while RxPermissions reuses one retained fragment that it finds by its
                // tag.
                activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        });
        return Looper.myLooper() == Looper.getMainLooper()
                ? observable : observable.subscribeOn(AndroidSchedulers.mainThread());
    }

    /** 框架重建它时（没有 emitter）直接移除自己 */
    public static class RequestFragment extends Fragment {

        private ObservableEmitter<Boolean> emitter;
        private String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (emitter == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(granted);
            emitter.onComplete();
        }
    }
}
