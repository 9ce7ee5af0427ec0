/*
 * Binds the list view and header layout of LoadFileActivity from its layout, then clears them
 * again on unbind. bind looks each id up through the Finder, which requires the view to exist,
 * casts it onto the target's field, and returns an unbinder that holds the target. The unbinder
 * nulls the same two fields and can run only once.
 */
package com.obrolin.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obrolin.R;

public class LoadFileActivity$$ViewBinder<T extends LoadFileActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.lv_task_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.lv_task_list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.rl_head_loadfile, "field 'mRlHeadLoadfile'");
        target.mRlHeadLoadfile = finder.castView(view, R.id.rl_head_loadfile, "field 'mRlHeadLoadfile'");

        return unbinder;
    }

    /**
     * Protected so a subclass can return an unbinder that also clears its own fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends LoadFileActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // After the first unbind the target is null, so a second call throws instead of
            // clearing again.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(this.target);
            this.target = null;
        }

        protected void unbind(T target) {
            target.mListView = null;
            target.mRlHeadLoadfile = null;
        }
    }
}
