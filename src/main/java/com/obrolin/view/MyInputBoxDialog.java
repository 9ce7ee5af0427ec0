/*
 * A Dialog with no title bar whose content is inputbox_view and whose window background is
 * transparent; all of its setup happens in the constructor.
 */
package com.obrolin.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.obrolin.R;

/**
 * 底部输入框对话框（inputbox_view：pop_comment_edit输入、pop_comment_send发送），
 * 位置、宽度和软键盘由InputBoxView设置
 */
public class MyInputBoxDialog extends Dialog {

    public MyInputBoxDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inputbox_view);
        //去掉默认背景的边距，宽度才能铺满屏幕
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
