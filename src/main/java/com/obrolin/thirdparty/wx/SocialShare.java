/*
 * Shares content to WeChat chat or Moments through the WeChat open SDK. The constructor holds the
 * activity weakly and stores the platform, the payload string and the tag. startShare first checks
 * that the activity is alive and that WeChat is installed. Tag 0 then hands the decoded image list
 * to ShareImageProgress, and tag 1 parses the decoded JSON into mShareBean and sends a webpage
 * request. mShareBean is only set by getShareBeforeData, so sendToUrlShare relies on being called
 * after it.
 */
package com.obrolin.thirdparty.wx;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.obrolin.R;
import com.obrolin.base.App;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.ShareBean;
import com.obrolin.util.Base64Util;
import com.obrolin.util.ShareManager;
import com.obrolin.util.UIUtil;
import com.obrolin.view.ShareImageProgress;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:微信分享功能类
 */
public class SocialShare {


    /**
     * The platform is mapped to one of these two scene values when a webpage request is built.
     */
    private int mTargetScene_WEI_CHAT = SendMessageToWX.Req.WXSceneSession;                                 // 目标场景-微信聊天界面
    private int mTargetScene_MOMENT = SendMessageToWX.Req.WXSceneTimeline;                                    // 目标场景_朋友圈
    private int mTag;                                    // 分享的内容类型 0：多图分享 1：链接分享
    /**
     * The payload is passed through Base64Util.decryptStr before use. It is read as a bracketed
     * string list when mTag is 0 and as a JSON object when mTag is 1.
     */
    private String mPeriodId;
    private ShareConstant.OrderType orderType;
    private ShareBean mShareBean;


    /**
     * A weak reference keeps this object from holding the activity alive, so each use calls get(),
     * which can return null once the activity is gone.
     */
    private WeakReference<BaseActivity> mActivity;

    private ShareConstant.SharePlatform mPlatform;

    private ShareManager mShareManager;

    public SocialShare(BaseActivity activity, ShareConstant.SharePlatform platform, String periodId, ShareConstant.OrderType orderType, int tag) {
        mActivity = new WeakReference<>(activity);
        mPlatform = platform;
        mPeriodId = periodId;
        this.orderType = orderType;
        mTag = tag;
    }

    public void startShare() {
        if (checkPlatformIsInstalled()) {
            // A tag other than 0 or 1 does nothing after the install check.
            switch (mTag) {
                case 0:
                    shareMoreImage();
                    break;
                case 1:
                    getShareBeforeData();
                    break;
            }
        }

    }

    private void shareMoreImage() {
        mShareManager = new ShareManager(mActivity.get());
        int tag = -1;
        if (mPlatform == ShareConstant.SharePlatform.WEI_CHAT) {
            tag = 0;
        } else if (mPlatform == ShareConstant.SharePlatform.MOMENT) {
            tag = 1;
        }
        // Brackets and double quotes are stripped and the rest is split on commas. For example,
        // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg" and then the list a.jpg, b.jpg.
        List<String> imageList = Arrays
                .asList(Base64Util.decryptStr(mPeriodId).replace("[", "")
                        .replace("]", "").replace("\"", "").split(","));
        if (tag == -1) {
            Toast.makeText(mActivity.get(), "分享失败", Toast.LENGTH_SHORT).show();
        } else {
            // The tag passed on is 0 for chat and 1 for Moments.
            ShareImageProgress.getInstance().start(mActivity.get(), imageList,tag);
        }
    }

    /**
     * 获取需要分享的数据
     */
    private void getShareBeforeData() {
        if(mActivity.get()!=null){
            String str = Base64Util.decryptStr(mPeriodId);
            String content = new String(str);
            Log.e("get server pay params:", content);
            try {
                // json.get throws JSONException for a missing key, so any absent field ends in the
                // failure toast and nothing is sent.
                JSONObject json = new JSONObject(content);
                mShareBean = new ShareBean();
                mShareBean.setSharetitle((String) json.get("sharetitle"));
                mShareBean.setShareurl((String) json.get("shareurl"));
                mShareBean.setShareimage((String) json.get("shareimage"));
                mShareBean.setSharecontent((String) json.get("sharecontent"));
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mActivity.get(), "分享失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The scene is not chosen here; sendToUrlShare reads mPlatform again to set it.
            if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform) {
                switch (orderType) {
                    case Url_Share:
                        sendToUrlShare();
                        break;
                    case Image_Share:
                        sendToImageShare();
                        break;
                }
            } else if (ShareConstant.SharePlatform.MOMENT == mPlatform) {
                switch (orderType) {
                    case Url_Share:
                        sendToUrlShare();
                        break;
                    case Image_Share:
                        sendToImageShare();
                        break;
                }


            }
        }
    }

    private void sendToImageShare() {

    }

    /**
     * 分享 url
     */
    private void sendToUrlShare() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareBean.getShareurl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareBean.getSharetitle();
        msg.description = mShareBean.getSharecontent();

        // The logo is scaled to THUMB_SIZE pixels square, and the full-size bitmap is recycled
        // once the scaled copy exists.
        Bitmap bmp = BitmapFactory.decodeResource(UIUtil.getResources(), R.drawable.logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();

        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform) {
            req.scene = mTargetScene_WEI_CHAT;
        } else if (ShareConstant.SharePlatform.MOMENT == mPlatform) {
            req.scene = mTargetScene_MOMENT;
        }
        App.getApi().sendReq(req);
    }



    /**
     * 分享文字到朋友圈
     */
    private void sendToMOMENT(String text) {
        // 初始化一个WXTextObject对象
        WXTextObject textObject = new WXTextObject();
        // The same text is used both as the text object's content and as the message description.
        textObject.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;

        // 调用api接口发送数据到微信
        App.getApi().sendReq(req);
    }

    /**
     * 分享文字到微信聊天界面
     */
    private void sendToWEI_CHAT(String text) {
        // 初始化一个WXTextObject对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;

        // 调用api接口发送数据到微信
        App.getApi().sendReq(req);
    }

    /**
     * 检查当前平台是否安装
     */
    private boolean checkPlatformIsInstalled() {
        // If the activity is gone or finishing, this returns false without a toast. A platform
        // other than chat or Moments also returns false silently.
        if (mActivity.get() == null || mActivity.get().isFinishing()) {
            return false;
        } else if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform || ShareConstant.SharePlatform.MOMENT == mPlatform) {
            if (isInstalledWXApp()) {
                return true;
            }
            Toast.makeText(mActivity.get(), R.string.weixin_not_install_to_share, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private boolean isInstalledWXApp() {
        boolean isInstalled;
        // The SDK check is tried first. If it fails, the installed packages are scanned for the
        // package name com.tencent.mm, ignoring case, and a null package list counts as not
        // installed.
        if (App.getApi().isWXAppInstalled() && App.getApi().getWXAppSupportAPI() > 0) {
            isInstalled = true;
        } else {
            List<PackageInfo> pinfo = App.getInstance()
                    .getApplicationContext().getPackageManager()
                    .getInstalledPackages(0);
            isInstalled = false;
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        isInstalled = true;
                        break;
                    }
                }
            }
        }
        return isInstalled;
    }

    private String buildTransaction(final String type) {
        // A null type gives the millisecond time alone; otherwise the type is prefixed to it.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Edge length in pixels of the square thumbnail attached to webpage shares.
     */
    private static final int THUMB_SIZE = 150;


}
