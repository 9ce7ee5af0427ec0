/*
 * Hosts a WebView under a title header and relays pictures picked from an album back to the page.
 * initHeaderView creates the header, WebView and title view, which initLayout then places in
 * either an overlaid or a stacked layout chosen by a stored preference. A pick result queues each
 * picture on a thread pool, and the pictures share the group map mPicMap and the running picIndex
 * counter. Upload results come back through the ProgressInterface callbacks. Each result is sent
 * to the page by filling a JSON object into a decoded JavaScript template and loading it as a
 * javascript: URL on the UI thread.
 */
package com.obrolin.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.PicBean;
import com.obrolin.interfaceImp.UploadListener;
import com.obrolin.protocol.Tool.utils.ThreadPool;
import com.obrolin.protocol.Tool.utils.UploadPicUtils;
import com.obrolin.protocol.inteface.ProgressInterface;
import com.obrolin.util.Base64Util;
import com.obrolin.util.DensityUtils;
import com.obrolin.util.L;
import com.obrolin.util.PreferenceHelper;
import com.obrolin.view.RootLayout;
import com.obrolin.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements ProgressInterface {

    private static final String TAG = "MainActivity";
    ViewGroup viewGroup;
    public Gson mGson = new Gson();

    @Override
    protected void initHeaderView() {
        // These views must exist before initView runs, because initLayout adds these same
        // instances to the root layout.
        mRL_Head = new RelativeLayout(this);
        mWebView = new WebView(this);
        mTitleView = new TitleView(this);
    }

    @Override
    protected void initView() {
        initData();
        setTitleTrans();
        initWebView(null, null, null);
        showProgressDialog();
    }

    /**
     * 设置标题透明
     */
    private void setTitleTrans() {
        boolean isTrans;
        // Only the exact stored string "true" selects the overlaid layout; any other value gives
        // the stacked one.
        if (PreferenceHelper.getString("istransparent").equals("true")) {
            isTrans = true;
        } else {
            isTrans = false;
        }
        setContentView(initLayout(this, isTrans));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public ViewGroup initLayout(Context context, boolean isTrans) {
        RootLayout rootView = new RootLayout(context);
        ViewGroup.LayoutParams rlHeadLP = null;
        ViewGroup.LayoutParams contentLP = null;
        ViewGroup contentView;
        // The header height is 50dp in pixels plus the status bar height; for example, at density
        // 2 with a 48 px status bar it is 100 + 48 = 148 px.
        if (isTrans) {
            rlHeadLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 50)+DensityUtils.getStatusBarHight(context));
            contentLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The WebView is added before the header, so the header is drawn on top of a page that
            // fills the whole frame.
            rootView.getFrameLayout().addView(mWebView, contentLP);
            rootView.getFrameLayout().addView(mRL_Head, rlHeadLP);
            // The stored colour value is prefixed with "#" to form the colour string.
            setTitleBackGroundColor(this, mTitleView, mWebView, "#"+PreferenceHelper.getString("defaultColor"),isTrans);
            contentView = rootView.frameLayout;
        } else {
            rlHeadLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 50)+DensityUtils.getStatusBarHight(context));
            contentLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The header is added first here, so it comes before the WebView instead of covering
            // it.
            rootView.getLinearLayout().addView(mRL_Head, rlHeadLP);
            rootView.getLinearLayout().addView(mWebView, contentLP);
            setTitleBackGroundColor(this, mTitleView, mWebView, "#"+PreferenceHelper.getString("defaultColor"),isTrans);
            contentView = rootView.linearLayout;
        }

        return contentView;
    }

    // 选择图片的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with result code 1002 is acted on; every other result stops after
        // the super call.
        switch (requestCode) {
            case 1000:
                switch (resultCode) {
                    case 1002://选择多张照片
                        List<PicBean> list = (List<PicBean>) data.getSerializableExtra("INT_ALBUM_PICS");
                        for (int i = 0; i < list.size(); i++) {
                            getPicList().add(list.get(i));
                            /**
                             * 按组别把本地图片路径存到 map<String,List<String>> 中
                             */
                            savePicPath(list.get(i));
                            // The sort value is the current picIndex, and picIndex is incremented
                            // after each picture, so numbering continues across picks. If picIndex
                            // is 3 and two pictures arrive, they get "3" and "4" and picIndex ends
                            // at 5.
                            list.get(i).setSort("" + picIndex);
                            // The listener runs on a pool thread, not the UI thread. It builds an
                            // UploadPicUtils with this activity as the ProgressInterface. It then
                            // sends the picture's base64 JSON through the bean's own
                            // JsCallBackBase64 template.
                            ThreadPool.getInstance(3).run(list.get(i), new UploadListener() {
                                @Override
                                public void run(PicBean picBean) {

                                    UploadPicUtils uploadUtils = new UploadPicUtils(MainActivity.this, picBean);
                                    replaceCharacter(uploadUtils.mPicBean.getJsCallBackBase64(), getBase64Json(uploadUtils.mPicBean));
                                }
                            });
                            picIndex++;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Builds the JSON object that the page receives for a picked picture, with the keys imagekey,
     * group, base64, sort and status.
     */
    private String getBase64Json(PicBean picBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("imagekey", picBean.getImageKey());
        map.put("group", picBean.getGroud());
        map.put("base64", picBean.getBase64());
        map.put("sort", picBean.getSort());
        map.put("status", "error");
        L.e(TAG, "图片上传base64 -|：" + new Gson().toJson(map));
        return mGson.toJson(map);
    }

    private String replaceCharacter(String str, String newStr) {
        // The template is run through Base64Util.decryptStr, and every "#imgobj#" in it is
        // replaced by the JSON. For example, the template cb(#imgobj#) with {"a":"5%"} becomes
        // cb({"a":"5%25"}).
        String temp=Base64Util.decryptStr(str);
        // javascript: URLs are percent-decoded before they run, so '%' in the data is kept literal
        final String jsdata = temp.replace("#imgobj#", newStr.replace("%", "%25"));
        // Callers run on pool threads, and a WebView may only be used from the UI thread, so the
        // load is posted there. The returned script string is ignored by both callers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + jsdata);
            }
        });
        return jsdata;
    }

    /**
     * map 里没有该组别就新建一个List，再把本地路径加进去
     */
    private void savePicPath(PicBean bean) {
        // A group seen for the first time gets a new list, and a repeated path is appended again
        // rather than merged.
        if (mPicMap.get(bean.getGroud()) == null) {
            mPicMap.put(bean.getGroud(), new ArrayList<String>());
        }
        mPicMap.get(bean.getGroud()).add(bean.getLocalPath());
    }

    /**
     * 图片上传进度
     */
    @Override
    public void uploadImgProgress(PicBean picBean) {

    }

    /**
     * 图片上传成功
     */
    @Override
    public void uploadImgSuccess(PicBean picBean) {
        // Sends imagekey, group, successurl and status "success" through the bean's
        // JsCallBackImageNotify template. The progress and error callbacks above send nothing to
        // the page.
        L.e(TAG, "上传成功 -|: " + picBean.getSuccessurl());
        HashMap<String, String> map = new HashMap<>();
        map.put("imagekey", picBean.getImageKey());
        map.put("group", picBean.getGroud());
        map.put("successurl", picBean.getSuccessurl());
        map.put("status", "success");
        L.e(TAG, "Main 图片上传成功 -|: " + mGson.toJson(map));
        replaceCharacter(picBean.getJsCallBackImageNotify(), mGson.toJson(map));
    }

    /**
     * 图片上传失败
     */
    @Override
    public void uploadImgError(PicBean picBean) {

    }
}
