/*
 * Builds a bottom share sheet, a plain View subclass that owns a Dialog, inflates view_share into
 * it, fills a GridView with two share platforms and makes the window full-width at the screen
 * bottom. The constructor runs createDialog, so every field is set before any public method is
 * called. The chained setters then hide the tips or attach listeners before show. A tap on a grid
 * cell goes from the adapter to the platform listener. A tap on the footer dismisses the dialog
 * and then notifies the cancel listener.
 */
package com.obrolin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrolin.R;
import com.obrolin.base.BaseAdapter;
import com.obrolin.thirdparty.wx.ShareConstant;
import com.obrolin.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部分享弹窗
 * <p/>
 * 1  hideTipsView 隐藏提示view
 * 2  setOnPlatformClickListener 设置分享平台监听
 * 3  show 显示
 * <p/>
 * 平台列表：微信   微信朋友圈
 */

public class CustomShareDialog extends View {

    /**
     * Context given to the constructor; it backs the Dialog, the inflated layout and the adapter's
     * item views.
     */
    private Context mContext;
    /**
     * Created once in createDialog; show and dismiss both act on this same instance, so the sheet
     * can be shown again after dismissal.
     */
    private Dialog mDialog;

    private View mRootView;
    private View mHeaderLayout;
    private View mTipsLayout;

    private View mBodyLayout;

    private GridView mSharePlatformView;

    private View mFooterLayout;

    /**
     * Created in initData during construction, which is why setOnPlatformClickListener can use it
     * without a null check.
     */
    private ShareAdapter mAdapter;

    /**
     * May stay null, in which case a footer tap only dismisses the dialog.
     */
    private OnCancelButtonClickListener mCancelListener;

    // 对外方法

    public CustomShareDialog(Context context) {
        super(context);
        this.mContext = context;
        createDialog();
    }

    public CustomShareDialog hideTipsView() {
        // GONE rather than INVISIBLE, so the tips area also stops taking space in the sheet.
        mTipsLayout.setVisibility(GONE);
        return this;
    }

    public CustomShareDialog setOnPlatformClickListener(OnPlatformClickListener listener) {
        // Cells read the listener from the adapter only when tapped, so a listener set after show
        // still takes effect.
        mAdapter.setOnPlatformClickListener(listener);
        return this;
    }

    public CustomShareDialog setCancelButtonClickListener(OnCancelButtonClickListener listener) {
        this.mCancelListener = listener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void createDialog() {
        // The Dialog must exist before initView calls setContentView. initView must run before
        // initListener and initData, which use the views it looks up.
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        initView();
        initListener();
        initData();
        initStyle();
    }

    private void initView() {
        mRootView = View.inflate(mContext, R.layout.view_share, null);

        mHeaderLayout = mRootView.findViewById(R.id.mHeaderLayout);
        mTipsLayout = mRootView.findViewById(R.id.mTipsLayout);

        mBodyLayout = mRootView.findViewById(R.id.mBodyLayout);
        mFooterLayout = mRootView.findViewById(R.id.mFooterLayout);
        mSharePlatformView = (GridView) mRootView.findViewById(R.id.mSharePlatformView);

        mDialog.setContentView(mRootView);
    }

    private void initListener() {
        // Only the footer gets this listener, and its switch reacts to mFooterLayout alone.
        mFooterLayout.setOnClickListener(new ShareOnClickListener());
    }

    private void initData() {
        List<ShareConstant.SharePlatform> mPlatformList = new ArrayList<>();
        mPlatformList.add(ShareConstant.SharePlatform.WEI_CHAT);
        mPlatformList.add(ShareConstant.SharePlatform.MOMENT);
        // Grid order follows list order: WEI_CHAT in the first cell, MOMENT in the second.
        mAdapter = new ShareAdapter(mContext, mPlatformList);
        mSharePlatformView.setAdapter(mAdapter);
    }

    private void initStyle() {
        Window window = mDialog.getWindow();
        // The window's own attribute object is edited and then written back with setAttributes.
        // That pins the sheet to the bottom at full width, and WRAP_CONTENT height keeps it only
        // as tall as its content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.anim_enter_exit);
    }

    /**
     * Static, so it holds no reference to the enclosing dialog; it knows only the listener handed
     * to it.
     */
    private static class ShareAdapter extends BaseAdapter<ShareConstant.SharePlatform> {

        private OnPlatformClickListener mListener;

        public ShareAdapter(Context context, List<ShareConstant.SharePlatform> lists) {
            super(context, lists);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ShareConstant.SharePlatform platform = getPositionItem(position);

            // A new cell is built on every call and convertView is not reused, so each getView
            // returns fresh views.
            LinearLayout itemView = new LinearLayout(mContext);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            // Gives the cell the theme's selectable background, so it shows touch feedback.
            CustomShareDialog.setRipple(mContext, itemView);

            ImageView icon = new ImageView(mContext);
            // The icon is a square whose side is the x120 dimension, cast from float to int, which
            // drops any fraction of a pixel.
            icon.setLayoutParams(new LinearLayout.LayoutParams((int) UIUtil.getDimen(R.dimen.x120), (int) UIUtil.getDimen(R.dimen.x120)));
            icon.setImageResource(platform.iconId);
            itemView.addView(icon);

            TextView name = new TextView(mContext);
            name.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name.setText(platform.name);
            name.setTextColor(UIUtil.getColor(R.color.flash_text_normal));
            // Size is in scaled pixels, so the label follows the user's font-size setting.
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            itemView.addView(name);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cell tapped before a listener is set does nothing.
                    if (mListener != null) {
                        mListener.onPlatformClick(platform);
                    }
                }
            });
            return itemView;
        }

        public void setOnPlatformClickListener(OnPlatformClickListener listener) {
            this.mListener = listener;
        }
    }

    public interface OnPlatformClickListener {
        void onPlatformClick(ShareConstant.SharePlatform platform);
    }

    public interface OnCancelButtonClickListener {
        void onClickCancelButton();
    }

    /**
     * Resolves selectableItemBackground in the context's theme to a resource id, then reads the
     * same attribute from that resource to get the drawable. The TypedArray is recycled only after
     * the drawable has been taken out of it.
     */
    public static void setRipple(Context context, View view) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
        view.setBackgroundDrawable(typedArray.getDrawable(0));
        typedArray.recycle();
    }

    /**
     * Non-static so it can reach mDialog and mCancelListener of the enclosing sheet.
     */
    private class ShareOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mFooterLayout:
                    // Dismisses before the callback runs, so the cancel listener always sees a
                    // dialog that is already closing.
                    mDialog.dismiss();
                    if (mCancelListener != null) {
                        mCancelListener.onClickCancelButton();
                    }
                    break;
            }
        }
    }
}
