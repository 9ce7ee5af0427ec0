/*
 * Binds the seven view fields of CalendarActivity to the views found in the source by resource id,
 * and returns an unbinder that sets those fields back to null. bind looks up each required view
 * and then casts it to the field's type, passing the field name as the description for any
 * failure. createUnbinder is the hook that supplies the InnerUnbinder, which keeps the target only
 * until its first unbind call.
 */
package com.obrolin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obrolin.R;
import com.obrolin.calendar.view.MonthDateView;

public class CalendarActivity$$ViewBinder<T extends CalendarActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required lookup fails with an error naming the field in the description string when the id
    // is absent, so a layout missing any of these ids stops binding at that field.
    view = finder.findRequiredView(source, R.id.rl_head_calendar, "field 'mRlHeadCalendar'");
    // castView checks the found view against the field type and reports a mismatch with the same
    // description.
    target.mRlHeadCalendar = (RelativeLayout) finder.castView(view, R.id.rl_head_calendar, "field 'mRlHeadCalendar'");
    view = finder.findRequiredView(source, R.id.iv_left, "field 'iv_left'");
    target.iv_left = (ImageView) finder.castView(view, R.id.iv_left, "field 'iv_left'");
    view = finder.findRequiredView(source, R.id.iv_right, "field 'iv_right'");
    target.iv_right = (ImageView) finder.castView(view, R.id.iv_right, "field 'iv_right'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = (TextView) finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.date_operator_ll, "field 'mDateOperatorLl'");
    target.mDateOperatorLl = (LinearLayout) finder.castView(view, R.id.date_operator_ll, "field 'mDateOperatorLl'");
    view = finder.findRequiredView(source, R.id.monthDateView, "field 'monthDateView'");
    target.monthDateView = (MonthDateView) finder.castView(view, R.id.monthDateView, "field 'monthDateView'");
    view = finder.findRequiredView(source, R.id.ll, "field 'mLl'");
    target.mLl = (LinearLayout) finder.castView(view, R.id.ll, "field 'mLl'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return an InnerUnbinder subclass that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CalendarActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind hits this guard because the first call nulls target below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must null exactly the fields that bind assigns; a field added to bind needs a matching line
     * here.
     */
    protected void unbind(T target) {
      target.mRlHeadCalendar = null;
      target.iv_left = null;
      target.iv_right = null;
      target.tv_date = null;
      target.mDateOperatorLl = null;
      target.monthDateView = null;
      target.mLl = null;
    }
  }
}
