// Stand-in for com.bigkoo.pickerview (Android-PickerView), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 两种选择器共用的底部弹框：取消 | 标题 | 确定，下面一排滚轮
 */
public class PickerFrame {

    String title = "", submitText = "确定", cancelText = "取消";
    int titleSize = 18, subCalSize = 17, contentSize = 18;
    int titleColor = Color.BLACK, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF;

    /** 两种选择器的 Builder 共有的设置：标题、确定、取消 */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final PickerFrame frame = new PickerFrame();

        public B setTitleText(String text) {
            frame.title = text;
            return (B) this;
        }

        public B setTitleSize(int size) {
            frame.titleSize = size;
            return (B) this;
        }

        public B setTitleColor(int color) {
            frame.titleColor = color;
            return (B) this;
        }

        public B setSubmitText(String text) {
            frame.submitText = text;
            return (B) this;
        }

        public B setCancelText(String text) {
            frame.cancelText = text;
            return (B) this;
        }

        public B setSubCalSize(int size) {
            frame.subCalSize = size;
            return (B) this;
        }

        public B setSubmitColor(int color) {
            frame.submitColor = color;
            return (B) this;
        }
    }

    /** 弹出对话框，wheels 为滚轮所在的横排；点确定先回调 onSubmit 再关闭 */
    Dialog show(Context context, View wheels, final View.OnClickListener onSubmit) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = text(context, cancelText, subCalSize, cancelColor);
        TextView tvTitle = text(context, title, titleSize, titleColor);
        tvTitle.setGravity(Gravity.CENTER);
        TextView submit = text(context, submitText, subCalSize, submitColor);
        bar.addView(cancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit.onClick(v);
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    /** 新建一个滚轮，放进 row（后面跟单位文字 label） */
    NumberPicker wheel(LinearLayout row, String label) {
        Context context = row.getContext();
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker only gained setTextSize in API 29, so on older Android this stub leaves the
        // wheel numbers at the platform size and contentSize reaches only the unit labels, whereas
        // the library's own wheels take the content size on every version.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                    context.getResources().getDisplayMetrics()));
        }
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && label.length() > 0) {
            row.addView(text(context, label, contentSize, Color.BLACK));
        }
        return picker;
    }

    LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    private TextView text(Context context, String s, int sp, int color) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }
}
