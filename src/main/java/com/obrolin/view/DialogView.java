package com.obrolin.view;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.DialogDataBean;
import com.obrolin.protocol.BaseProtocol;
import com.obrolin.util.Trace;

/**
 * 页面弹窗(Control/Dialog)：标题、内容、底部菜单按钮
 * 点击底部按钮或关闭按钮后隐藏，按钮的 eventString 为 gjj:// 协议或 js
 */
public class DialogView {
    private static final String TAG = "DialogView";
    private BaseActivity activity;
    public View mRootView_dialog;
    private View mDialogLayout;
    private View mTitleLayout;
    private TextView mTvTitle;
    private TextView mTvClose;
    private TextView mTvContent;
    private LinearLayout mLlBottom;

    public DialogView(BaseActivity activity) {
        this.activity = activity;
        mRootView_dialog = View.inflate(activity, R.layout.view_dialog, null);
        mDialogLayout = mRootView_dialog.findViewById(R.id.ll_dialog);
        mTitleLayout = mRootView_dialog.findViewById(R.id.rl_dialog_title);
        mTvTitle = (TextView) mRootView_dialog.findViewById(R.id.tv_dialog_title);
        mTvClose = (TextView) mRootView_dialog.findViewById(R.id.tv_dialog_close);
        mTvContent = (TextView) mRootView_dialog.findViewById(R.id.tv_dialog_content);
        mLlBottom = (LinearLayout) mRootView_dialog.findViewById(R.id.ll_tv_bottom);
        // The close button only hides the view; it runs no event.
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRootView_dialog.setVisibility(View.GONE);
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitlefontsize(String titlefontsize) {
        try {
            // Integer.parseInt rejects values like "14.5" or null, which leave the size unchanged;
            // setTextSize(float) treats the number as sp.
            mTvTitle.setTextSize(Integer.parseInt(titlefontsize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitlecolor(String titlecolor) {
        try {
            // Example: "FF0000" becomes "#FF0000", while passing "#FF0000" yields "##FF0000",
            // which throws and keeps the old colour.
            mTvTitle.setTextColor(Color.parseColor("#" + titlecolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setTitlebackcolor(String titlebackcolor) {
        try {
            mTitleLayout.setBackgroundColor(Color.parseColor("#" + titlebackcolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDialogbackcolor(String dialogbackcolor) {
        try {
            mDialogLayout.setBackgroundColor(Color.parseColor("#" + dialogbackcolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "true" 时显示右上角关闭按钮
     */
    public void setCloseable(String closeable) {
        // Boolean.parseBoolean ignores case, so "TRUE" also shows the button; null or any other
        // text hides it.
        mTvClose.setVisibility(Boolean.parseBoolean(closeable) ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部添加一个菜单按钮
     */
    public void addBottomTextView(final DialogDataBean bean) {
        TextView tv = new TextView(activity);
        // Width 0 with weight 1 splits the bar equally, so three buttons each take a third.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tv.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        tv.setPadding(0, padding, 0, padding);
        tv.setTextSize(16);
        tv.setText(bean.getText());
        // This default colour is replaced only by a non-null, parsable textColor.
        tv.setTextColor(Color.parseColor("#1FC2F3"));
        try {
            if (bean.getTextColor() != null)
                tv.setTextColor(Color.parseColor("#" + bean.getTextColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog hides before the event check, so a button with a null eventString
                // just closes it.
                mRootView_dialog.setVisibility(View.GONE);
                String data = bean.getEventString();
                Trace.getTracer().d(TAG, "eventString -|: " + data);
                if (data == null) {
                    return;
                }
                if (data.startsWith("gjj://")) {
                    BaseProtocol.getBaseProtocol(activity, data);
                } else {
                    // Requires activity.mWebView to be set.
                    activity.mWebView.loadUrl("javascript:" + data);
                }
            }
        });
        mLlBottom.addView(tv);
    }
}
