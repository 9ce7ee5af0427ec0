/*
 * Binds the login screen's views to a LogInActivity: bind looks up each required view by resource
 * id, casts it to the target field's type and assigns it. Three of the views, the two clear icons
 * and the login button, also get a debouncing click listener that forwards to the target's
 * onViewClicked. The returned InnerUnbinder keeps those three views so that a later unbind can
 * detach their listeners and null every bound field. unbind may be called only once per bind.
 */
package com.obrolin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obrolin.R;

public class LogInActivity$$ViewBinder<T extends LogInActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_count_img, "field 'mTvCountImg'");
    target.mTvCountImg = finder.castView(view, R.id.tv_count_img, "field 'mTvCountImg'");
    // The description string names both the field and the click method, so a missing view reports
    // both bindings in its error.
    view = finder.findRequiredView(source, R.id.rl_login_count_state, "field 'mRlLoginCountState' and method 'onViewClicked'");
    target.mRlLoginCountState = finder.castView(view, R.id.rl_login_count_state, "field 'mRlLoginCountState'");
    // Kept here because unbind must reach this exact view to clear its listener after the target's
    // field is nulled.
    unbinder.countStateView = view;
    // DebouncingOnClickListener calls doClick instead of onClick; all three listeners send the raw
    // view to the same handler, which switches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_count, "field 'mLlCount'");
    target.mLlCount = finder.castView(view, R.id.ll_count, "field 'mLlCount'");
    view = finder.findRequiredView(source, R.id.tv_pass_img, "field 'mTvPassImg'");
    target.mTvPassImg = finder.castView(view, R.id.tv_pass_img, "field 'mTvPassImg'");
    view = finder.findRequiredView(source, R.id.iv_pass_state, "field 'mIvPassState'");
    target.mIvPassState = finder.castView(view, R.id.iv_pass_state, "field 'mIvPassState'");
    view = finder.findRequiredView(source, R.id.rl_login_pass_state, "field 'mRlLoginPassState' and method 'onViewClicked'");
    target.mRlLoginPassState = finder.castView(view, R.id.rl_login_pass_state, "field 'mRlLoginPassState'");
    unbinder.passStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_password, "field 'mRlPassword'");
    target.mRlPassword = finder.castView(view, R.id.rl_password, "field 'mRlPassword'");
    view = finder.findRequiredView(source, R.id.iv_login_logo, "field 'mIvLoginLogo'");
    target.mIvLoginLogo = finder.castView(view, R.id.iv_login_logo, "field 'mIvLoginLogo'");
    view = finder.findRequiredView(source, R.id.et_login_count, "field 'mEtLoginCount'");
    target.mEtLoginCount = finder.castView(view, R.id.et_login_count, "field 'mEtLoginCount'");
    view = finder.findRequiredView(source, R.id.et_login_password, "field 'mEtLoginPassword'");
    target.mEtLoginPassword = finder.castView(view, R.id.et_login_password, "field 'mEtLoginPassword'");
    view = finder.findRequiredView(source, R.id.bt_login, "field 'mBtLogin' and method 'onViewClicked'");
    target.mBtLogin = finder.castView(view, R.id.bt_login, "field 'mBtLogin'");
    unbinder.loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook so a subclass binder can supply its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends LogInActivity> implements Unbinder {
    /**
     * Set to null after the first unbind; the null value is what marks the bindings as cleared.
     */
    private T target;

    View countStateView;

    View passStateView;

    View loginView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the single-use check cannot be bypassed: a second call finds target null and throws
     * IllegalStateException.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each listener before nulling the matching field, so no click can reach the handler
     * once the fields are gone.
     */
    protected void unbind(T target) {
      target.mTvCountImg = null;
      countStateView.setOnClickListener(null);
      target.mRlLoginCountState = null;
      target.mLlCount = null;
      target.mTvPassImg = null;
      target.mIvPassState = null;
      passStateView.setOnClickListener(null);
      target.mRlLoginPassState = null;
      target.mRlPassword = null;
      target.mIvLoginLogo = null;
      target.mEtLoginCount = null;
      target.mEtLoginPassword = null;
      loginView.setOnClickListener(null);
      target.mBtLogin = null;
    }
  }
}
