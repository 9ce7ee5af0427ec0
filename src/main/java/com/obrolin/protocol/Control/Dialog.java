/*
 * Protocol handler that shows a DialogView, reusing one already attached when possible, and fills
 * it from the parameters through its lowercase set methods. The DialogView is kept on its root
 * view under the tag R.id.tag_one. A later Dialog protocol that finds the same view recovers it,
 * shows it again and clears its old menu items before new ones are added. Content and menus arrive
 * encoded and are decrypted by Base64Util, and menus form a JSON list of DialogDataBean items.
 */
package com.obrolin.protocol.Control;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrolin.R;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.DialogDataBean;
import com.obrolin.util.Base64Util;
import com.obrolin.util.Trace;
import com.obrolin.view.DialogView;

import java.util.List;

public class Dialog extends ProtocolControl {
    private static final String TAG = "Dialog";
    private DialogView mDialogView;

    public Dialog(BaseActivity activity, String str) {
        super(activity, str);
    }

    /**
     * 立即执行 弹窗
     */
    @Override
    public void Run() {
        view = createOrFindView();
        // A tagged view is a dialog from an earlier run, and its bottom menu container is emptied
        // so setmenus does not append to the old entries. Otherwise mDialogView must already have
        // been set by createView, the only other place it is assigned.
        if (view.getTag(R.id.tag_one) != null) {
            mDialogView = (DialogView) view.getTag(R.id.tag_one);
            mDialogView.mRootView_dialog.setVisibility(View.VISIBLE);
            ((LinearLayout) mDialogView.mRootView_dialog.findViewById(R.id.ll_tv_bottom)).removeAllViews();
        } else
            mDialogView.mRootView_dialog.setTag(R.id.tag_one,mDialogView);
        // Parameters are assigned last, since every setter writes into mDialogView.
        super.Run();
    }

    /**
     * 创建View
     *
     * @return View
     */
    @Override
    public View createView() {
        mDialogView = new DialogView(activity);
        return mDialogView.mRootView_dialog;
    }

    /**
     * 设置标题 文字
     */
    public void settitle(String title) {
        if (title != null)
            mDialogView.setTitle(title);
    }

    /**
     * 文字大小
     */
    public void settitlefontsize(String titlefontsize) {
        if (titlefontsize != null)
            mDialogView.setTitlefontsize(titlefontsize);
    }

    /**
     * 设置标题的颜色
     */
    public void settitlecolor(String titlecolor) {
        if (titlecolor != null)
            mDialogView.setTitlecolor(titlecolor);
    }

    /**
     * 内容
     */
    public void setcontent(String content) {
        if (content != null)
            mDialogView.setContent(Base64Util.decryptStr(content));
    }

    /**
     * 设置标题的背景色
     */
    public void settitlebackcolor(String titlebackcolor) {
        if (titlebackcolor != null)
            mDialogView.setTitlebackcolor(titlebackcolor);
    }

    /**
     * 设置Dialog的背景色
     */
    public void setdialogbackcolor(String dialogbackcolor) {
        if (dialogbackcolor != null)
            mDialogView.setDialogbackcolor(dialogbackcolor);
    }

    /**
     * 是否可关闭
     */
    public void setcloseable(String closeable) {
        if (closeable != null)
            mDialogView.setCloseable(closeable);
    }

    /**
     * 菜单项
     */
    public void setmenus(String menus) {
        if (menus != null) {
            String menusData = Base64Util.decryptStr(menus);
            Gson gson = new Gson();
            // A decrypted JSON array of two objects yields two DialogDataBean items, which are
            // added as bottom entries in array order.
            List<DialogDataBean> dialogDataBeen = gson.fromJson(menusData, new TypeToken<List<DialogDataBean>>() {
            }.getType());
            Trace.getTracer().d(TAG, "dialogDataBeen -|: " + dialogDataBeen);
            for (DialogDataBean ddBean : dialogDataBeen) {
                Trace.getTracer().d(TAG, "ddBean -|: " + ddBean);
                Trace.getTracer().d(TAG, "ddBean -|: " + ddBean.getText());
                mDialogView.addBottomTextView(ddBean);
            }
        }
    }
}
