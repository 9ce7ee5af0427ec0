/*
 * Binds CameraActivity's view fields for ButterKnife by looking up each view id in the given
 * source and assigning it to the matching field. bind returns an InnerUnbinder that holds the
 * target and, on unbind, sets the same fields back to null. The unbinder works once: a second call
 * throws, because the target reference is cleared after the first.
 */
package com.obrolin.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obrolin.R;

public class CameraActivity$$ViewBinder<T extends CameraActivity> implements ViewBinder<T> {

     @Override
     public Unbinder bind(Finder finder, T target, Object source) {
          // The unbinder is made before any lookup and returned after all of them, so it covers
          // every field assigned here.
          InnerUnbinder<T> unbinder = createUnbinder(target);

          View view;
          // findRequiredView fails with the quoted field description when the id is absent, so a
          // missing view stops binding at that field.
          view = finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView'");
          target.mSurfaceView = finder.castView(view, R.id.surfaceView, "field 'mSurfaceView'");
          view = finder.findRequiredView(source, R.id.takepicture, "field 'mTakePicture'");
          target.mTakePicture = finder.castView(view, R.id.takepicture, "field 'mTakePicture'");
          view = finder.findRequiredView(source, R.id.back, "field 'mBack'");
          target.mBack = finder.castView(view, R.id.back, "field 'mBack'");
          view = finder.findRequiredView(source, R.id.next, "field 'mNext'");
          target.mNext = finder.castView(view, R.id.next, "field 'mNext'");
          view = finder.findRequiredView(source, R.id.panel_take_photo, "field 'mPanelTakePhoto'");
          target.mPanelTakePhoto = finder.castView(view, R.id.panel_take_photo, "field 'mPanelTakePhoto'");
          view = finder.findRequiredView(source, R.id.photo_area, "field 'mPhotoArea'");
          target.mPhotoArea = finder.castView(view, R.id.photo_area, "field 'mPhotoArea'");
          view = finder.findRequiredView(source, R.id.flashBtn, "field 'mFlashBtn'");
          target.mFlashBtn = finder.castView(view, R.id.flashBtn, "field 'mFlashBtn'");
          view = finder.findRequiredView(source, R.id.change, "field 'mChange'");
          target.mChange = finder.castView(view, R.id.change, "field 'mChange'");
          view = finder.findRequiredView(source, R.id.camera_top, "field 'mCameraTop'");
          target.mCameraTop = finder.castView(view, R.id.camera_top, "field 'mCameraTop'");
          view = finder.findRequiredView(source, R.id.masking, "field 'mMasking'");
          target.mMasking = finder.castView(view, R.id.masking, "field 'mMasking'");
          view = finder.findRequiredView(source, R.id.focus_index, "field 'mFocusIndex'");
          // mFocusIndex takes the plain View without castView, so no cast to a narrower type is
          // checked for it.
          target.mFocusIndex = view;
          view = finder.findRequiredView(source, R.id.buttonLayout, "field 'mButtonLayout'");
          target.mButtonLayout = finder.castView(view, R.id.buttonLayout, "field 'mButtonLayout'");
          view = finder.findRequiredView(source, R.id.rl_camera_head, "field 'mHead_camera'");
          target.mHead_camera = finder.castView(view, R.id.rl_camera_head, "field 'mHead_camera'");
          return unbinder;
     }

     /**
      * Protected so a subclass binder can return its own InnerUnbinder that clears additional
      * fields.
      */
     protected InnerUnbinder<T> createUnbinder(T target) {
          return new InnerUnbinder<>(target);
     }

     protected static class InnerUnbinder<T extends CameraActivity> implements Unbinder {
          private T target;

          protected InnerUnbinder(T target) {
               this.target = target;
          }

          @Override
          public final void unbind() {
               // A null target means unbind already ran, so a second call is rejected.
               if (target == null) throw new IllegalStateException("Bindings already cleared.");
               unbind(target);
               // Dropping the reference lets the activity be released and marks this unbinder as
               // used.
               target = null;
          }

          /**
           * Clears exactly the fields assigned in bind, so views from the old layout are not kept.
           */
          protected void unbind(T target) {
               target.mSurfaceView = null;
               target.mTakePicture = null;
               target.mBack = null;
               target.mNext = null;
               target.mPanelTakePhoto = null;
               target.mPhotoArea = null;
               target.mFlashBtn = null;
               target.mChange = null;
               target.mCameraTop = null;
               target.mMasking = null;
               target.mFocusIndex = null;
               target.mButtonLayout = null;
               target.mHead_camera = null;
          }
     }
}
