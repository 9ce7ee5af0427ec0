/*
 * Shows one image full screen with zoom. The constructor stores the address without its query
 * string, and onCreateView attaches a PhotoViewAttacher to the ImageView. onActivityCreated loads
 * the image with Glide, then hides the progress bar and refreshes the attacher once loading ends.
 * A single tap closes an activity through AppManager while the weakly held activity still exists.
 * The address survives recreation through the saved bundle.
 */
package com.obrolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.obrolin.R;
import com.obrolin.base.AppManager;
import com.obrolin.util.Trace;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Name: PhotoViewFragment
 * Description:图片预览
 */
@SuppressLint("ValidFragment")
public class PhotoViewFragment extends Fragment {

    private String TAG = "PhotoViewFragment";

    /**
     * Address without its query string; restored from the saved bundle after the system recreates
     * the fragment.
     */
    private String mImageUrl;
    /**
     * Held weakly so the fragment does not keep the activity alive; it gates tap handling and
     * supplies the toast context.
     */
    private WeakReference<Activity> mActivity;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
    private PopupWindow mPopwindow;


    /**
     * Used when the system recreates the fragment; onCreate then fills in the activity and the
     * image address.
     */
    public PhotoViewFragment() {
    }

    public PhotoViewFragment(WeakReference<Activity> activityWeakReference, String imageUrl) {
        Trace.getTracer().d(TAG, "imageUrl -|: " + imageUrl);
        // Only the part before the first question mark is kept, so a.jpg?w=100 becomes a.jpg. The
        // pattern is escaped because split takes a regular expression. imageUrl must not be null.
        if (imageUrl.contains("?")) {
            // 去掉查询参数
            String[] img = imageUrl.split("\\?");
            mImageUrl = img[0];
        } else {
            mImageUrl = imageUrl;
        }

        mActivity = activityWeakReference;
    }

    /**
     * True only between onResume and onPause, so failure toasts are not shown while the fragment
     * is off screen.
     */
    private boolean loadTag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统以无参构造重建时，取回所在界面和图片地址
        if (mActivity == null) {
            mActivity = new WeakReference<Activity>(getActivity());
        }
        // Restoring here, before onActivityCreated, means the load there sees the saved address.
        if (savedInstanceState != null) {
            mImageUrl = savedInstanceState.getString("mImageUrl");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mImageUrl", mImageUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher adds zoom and pan to the plain ImageView and dispatches the listeners set
        // below.
        mAttacher = new PhotoViewAttacher(mImageView);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {

                // The weak reference only decides whether to act; which activity closes is chosen
                // by AppManager's finishActivity.
                if (mActivity.get() != null) {
                    AppManager.getAppManager().finishActivity();
                }

            }

            public void onOutsidePhotoTap() {

            }
        });
        mAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap closes the activity the same way; returning false reports
                // the event as not handled.
                if (mActivity.get() != null) {
                    AppManager.getAppManager().finishActivity();
                }

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Log.e("onDoubleTapEvent", "onDoubleTapEvent");
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.e("onDoubleTap", "onDoubleTap");
                return false;
            }
        });
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mImageUrl != null) {
            Trace.getTracer().d(TAG, "mImage -|: " + mImageUrl);

            // Any address containing http, including https, is cached on disk in every form. Other
            // addresses skip the disk cache. Both branches skip the memory cache.
            if (mImageUrl.contains("http")) {

                Glide.with(this)
                        .load(mImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(new GlideDrawableImageViewTarget(mImageView) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);

                                progressBar.setVisibility(View.GONE);

                                // Makes the attacher recompute its zoom state for the newly set
                                // drawable, so scaling matches the loaded image.
                                mAttacher.update();
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                progressBar.setVisibility(View.GONE);
                                // Suppresses the toast when the failure arrives after onPause.
                                if (loadTag) {
                                    Toast.makeText(mActivity.get().getApplicationContext(), "网络错误，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                // Non-http addresses use the same callbacks but no disk caching.
                Glide.with(this)
                        .load(mImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new GlideDrawableImageViewTarget(mImageView) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                progressBar.setVisibility(View.GONE);

                                mAttacher.update();
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                progressBar.setVisibility(View.GONE);

                                if (loadTag) {
                                    Toast.makeText(mActivity.get().getApplicationContext(), "网络错误，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loadTag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTag = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The popup is dismissed only if it is showing, and the reference is cleared in both
        // cases.
        if (mPopwindow != null) {
            if (mPopwindow.isShowing()) {
                mPopwindow.dismiss();
                mPopwindow = null;
            } else {
                mPopwindow = null;
            }
        }

    }
}
