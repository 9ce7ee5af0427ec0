/*
 * Generated ButterKnife binder that looks up the head RelativeLayout and the FrameLayout container
 * by id, casts them and stores them in an AlbumActivity's fields. bind returns an InnerUnbinder
 * tied to that activity, whose unbind clears both fields again.
 */
package com.obrolin.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obrolin.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.rl_album_head, "field 'mRlAlbumHead'");
    target.mRlAlbumHead = finder.castView(view, R.id.rl_album_head, "field 'mRlAlbumHead'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AlbumActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding is allowed once: target is cleared after the first call, so a second call throws
      // instead of touching a released activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Subclasses can override this to clear more fields while keeping the once-only check above.
     */
    protected void unbind(T target) {
      target.mRlAlbumHead = null;
      target.mContainer = null;
    }
  }
}
