/*
 * Shares one or more images through a platform the user picks in a CustomShareDialog. Run applies
 * the base handling, registers the two JavaScript callback names with the activity, and then calls
 * shareMoreImage. shareMoreImage decodes shareimage into a comma-separated list of addresses and
 * shows the dialog. Choosing a platform builds a SocialShareUtil and starts the share. An empty
 * address list, an empty list at click time, or the cancel button each post a sticky
 * CommonShareResultEvent through EventBus.
 */
package com.obrolin.protocol.Tool;

import android.text.TextUtils;
import android.widget.Toast;

import com.obrolin.base.BaseActivity;
import com.obrolin.bean.CommonShareResultEvent;
import com.obrolin.protocol.Control.ProtocolControl;
import com.obrolin.thirdparty.wx.ShareConstant;
import com.obrolin.thirdparty.wx.SocialShareUtil;
import com.obrolin.util.Base64Util;
import com.obrolin.view.CustomShareDialog;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *<protocol path="/Tool/ImagesShare" source="" intent="/">
 <param name="shareimage" type="string" navigation="" url="" status="normal" />
 <param name="shareerrorjscallback" type="string" navigation="" url="" status="normal" />
 <param name="sharesucessjscallback" type="string" navigation="" url="" status="normal" />
 </protocol>
 */

public class ImagesShare extends ProtocolControl {
    /**
     * Callback name registered with the activity under "shareSuccessJscallback"; it is filled in
     * through setsharesucessjscallback.
     */
    public String sharesucessjscallback;
    public String shareerrorjscallback;
    private String shareimage;
    /**
     * Created only when a platform is clicked, and replaced on each click.
     */
    private SocialShareUtil mSocialShareUtil;
    private CustomShareDialog mCustomShareDialog;

    public ImagesShare(BaseActivity activity, String protocolStr) {
        super(activity, protocolStr);
    }

    @Override
    public void Run() {
        super.Run();
        // The callbacks are registered before the dialog is shown, so they exist whatever the user
        // chooses.
        activity.addJsCallback("shareSuccessJscallback", sharesucessjscallback);
        activity.addJsCallback("shareFailedcallback", shareerrorjscallback);
        shareMoreImage();
    }

    /**
     * 开始进行分享操作
     */
    private void shareMoreImage() {
        // If the decoded text is empty, a toast is shown, a failure event is posted, and no dialog
        // is opened.
        String shareContent = Base64Util.getBase64Str(shareimage);

        if (TextUtils.isEmpty(shareContent)) {
            Toast.makeText(activity.getApplicationContext(), "分享失败!图片地址为空!", Toast.LENGTH_SHORT).show();
            sendCommonShareEvent(false, "Share failed, the picture address is empty");
            return;
        }
        // Brackets and quotes are stripped from a JSON-style array, then the text is split on
        // commas. For example, ["a","b"] becomes a and b. A lone "," splits to an empty list,
        // because split drops trailing empty strings.
        List<String> imageList = Arrays.asList(shareContent.replace("[", "").replace("]", "").replace("\"", "").split(","));
        mCustomShareDialog = new CustomShareDialog(activity);
        mCustomShareDialog.hideTipsView().show();
        mCustomShareDialog.setOnPlatformClickListener(new CustomShareDialog.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(ShareConstant.SharePlatform sharePlatform) {
                // The dialog is closed before sharing starts, so the platform screen is not
                // covered by it.
                mCustomShareDialog.dismiss();
                //文字url分单张图片和多张图片
                if (imageList.size() == 1) {
                    mSocialShareUtil = new SocialShareUtil(activity, sharePlatform, imageList, ShareConstant.ShareTypeEnum.IMAGE_SHARE, 0);
                } else if (imageList.size() > 1) {
                    mSocialShareUtil = new SocialShareUtil(activity, sharePlatform, imageList, ShareConstant.ShareTypeEnum.IMAGE_SHARE, 1);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "分享失败!", Toast.LENGTH_SHORT).show();
                    sendCommonShareEvent(false, "Share failed, the picture address is empty");
                    return;
                }
                mSocialShareUtil.startShare();
            }
        }).setCancelButtonClickListener(new CustomShareDialog.OnCancelButtonClickListener() {
            @Override
            public void onClickCancelButton() {
                // Cancelling is reported as a failed share with the text "user canceled!".
                sendCommonShareEvent(false, "user canceled!");
            }
        });

    }

    public void setshareimage(String mshareimage) {
        this.shareimage = mshareimage;
    }

    public void setsharesucessjscallback(String msharesucessjscallback) {
        this.sharesucessjscallback = msharesucessjscallback;
    }

    public void setshareerrorjscallback(String mshareerrorjscallback) {
        this.shareerrorjscallback = mshareerrorjscallback;
    }


    /**
     * Posted as sticky, so a subscriber that registers after this call still receives the latest
     * event.
     */
    private void sendCommonShareEvent(boolean isShareSuccess, String response) {
        CommonShareResultEvent commonShareResultEvent = new CommonShareResultEvent();
        commonShareResultEvent.isShareSuccess = false;
        commonShareResultEvent.response = response;
        EventBus.getDefault().postSticky(commonShareResultEvent);
    }
}
