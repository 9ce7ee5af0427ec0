/*
 * Protocol handler that, after its parameters are assigned, opens PictureActivity and hands it the
 * whole parsed parameter map under the extra "int_data".
 */
package com.obrolin.protocol.Browse;

import android.content.Intent;

import com.obrolin.activity.PictureActivity;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.Control.ProtocolControl;

public class Pictures extends ProtocolControl {

    public Pictures(BaseActivity activity, String str) {
        super(activity, str);
    }

    /**
     * 执行命令，执行赋值操作
     */
    @Override
    public void Run() {
        // 判断有没有参数 ？ 赋值操作 ：不操作
        super.Run();
        openPicturesActivity();
    }

    /**
     * 打开图片浏览界面
     */
    private void openPicturesActivity() {

        Intent intent = new Intent(activity, PictureActivity.class);
        // The whole map is passed, so keys with no setter here still reach the picture screen.
        intent.putExtra("int_data", mSerMap);
        activity.startActivity(intent);
    }
}
