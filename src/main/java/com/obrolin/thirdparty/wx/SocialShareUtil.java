/*
 * Shares content to WeChat chats or the timeline, in one of four modes chosen by an integer tag
 * set in the constructor: one image, several images, a video file, or a URL, music or video link
 * built from a ShareBean. startShare first requires a live activity and an installed WeChat
 * client, then dispatches on the tag. The single-image and link modes download images on an RxJava
 * IO thread, build a WXMediaMessage with a thumbnail, choose the scene from the platform and send
 * it through App.getApi(). The multi-image and video-file modes hand their work to progress
 * dialogs. The failures handled here are posted as sticky CommonShareResultEvent objects on
 * EventBus, and no success event is posted from this class.
 */
package com.obrolin.thirdparty.wx;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.obrolin.R;
import com.obrolin.base.App;
import com.obrolin.base.BaseActivity;
import com.obrolin.bean.CommonShareResultEvent;
import com.obrolin.bean.ShareBean;
import com.obrolin.util.BitmapFunction;
import com.obrolin.util.PermissionsManager;
import com.obrolin.util.ShareManager;
import com.obrolin.view.CustomVideoShareProgressDialog;
import com.obrolin.view.ShareImageProgress;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SocialShareUtil {
    /**
     * Width and height in pixels of every thumbnail scaled here, including the launcher-icon
     * fallback thumbnails.
     */
    private static final int THUMB_SIZE = 128;
    /**
     * Byte budget of 32768 for thumbnails. It is compared with Bitmap.getByteCount and passed to
     * BitmapFunction.compressImage.
     */
    private static final int THUMB_FILE_UPPER_LIMIT_SIZE = 32 * 1024;
    /**
     * Only WEI_CHAT and MOMENT are recognised; other values fail the install check in
     * checkPlatformIsInstalled.
     */
    private ShareConstant.SharePlatform mPlatform;
    /**
     * Built by getShareBeforeData from shareParameterBean, and read by the link-share methods once
     * they have been dispatched.
     */
    private ShareBean mShareBean;
    private ShareConstant.ShareTypeEnum mShareTypeEnum;
    private ShareManager mShareManager;
    /**
     * Held weakly so a pending share does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<BaseActivity> mActivity;
    /**
     * Scene used for the WEI_CHAT platform, which sends to a chat session.
     */
    private int mTargetScene_WEI_CHAT = SendMessageToWX.Req.WXSceneSession;
    /**
     * Scene used for the MOMENT platform, which posts to the timeline.
     */
    private int mTargetScene_MOMENT = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Input for TAG_OTHER_SHARE; only the first constructor sets it, and getShareBeforeData posts
     * a failure when it is null.
     */
    private ShareBean shareParameterBean;
    private String videoUrl;
    /**
     * Used by TAG_SINGLE_IMAGE_SHARE, which reads only element 0, so the list must be non-empty,
     * and by TAG_MULTIPLE_IMAGE_SHARE. Only the third constructor sets it.
     */
    private List<String> mShareContentImages;

    /**
     * Selects the branch in startShare; a value outside 0 to 3 makes startShare do nothing and
     * post no event.
     */
    private int mTag;
    public static final int TAG_SINGLE_IMAGE_SHARE = 0;
    public static final int TAG_MULTIPLE_IMAGE_SHARE = 1;
    public static final int TAG_VIDEO_SOURCE_FILE_SHARE = 2;
    public static final int TAG_OTHER_SHARE = 3;


    /**
     * Constructor for link shares. shareTypeEnum later selects URL, music or video in
     * getShareBeforeData, and tag is normally TAG_OTHER_SHARE.
     */
    public SocialShareUtil(BaseActivity activity, ShareConstant.SharePlatform platform, ShareBean shareParameterBean, ShareConstant.ShareTypeEnum shareTypeEnum, int tag) {
        mActivity = new WeakReference<>(activity);
        this.mPlatform = platform;
        this.shareParameterBean = shareParameterBean;
        this.mShareTypeEnum = shareTypeEnum;
        this.mTag = tag;
    }

    /**
     * Constructor for sharing a video file; the mode is fixed to TAG_VIDEO_SOURCE_FILE_SHARE
     * whatever the caller intends.
     */
    public SocialShareUtil(BaseActivity activity, ShareConstant.SharePlatform platform, String videoUrl) {
        mActivity = new WeakReference<>(activity);
        this.mPlatform = platform;
        this.videoUrl = videoUrl;
        mTag = TAG_VIDEO_SOURCE_FILE_SHARE;
    }

    //多张图片分享
    public SocialShareUtil(BaseActivity activity, ShareConstant.SharePlatform platform, List<String> shareContentImages, ShareConstant.ShareTypeEnum shareTypeEnum, int tag) {
        // This constructor also serves single-image sharing when tag is TAG_SINGLE_IMAGE_SHARE; in
        // that case only the first URL is used.
        mActivity = new WeakReference<>(activity);
        this.mPlatform = platform;
        this.mShareContentImages = shareContentImages;
        this.mShareTypeEnum = shareTypeEnum;
        this.mTag = tag;
    }





    /**
     * 开始分享
     *
     */
    public void startShare() {
        //如果用户没有安装微信，直接提示即可
        if (checkPlatformIsInstalled()) {
            // Each branch reports its own failures. A tag that matches no case falls through
            // silently.
            switch (mTag) {
                case TAG_SINGLE_IMAGE_SHARE:
                    sendToSingleImageShare();
                    break;
                case TAG_MULTIPLE_IMAGE_SHARE:
                    shareMoreImage();
                    break;
                case TAG_VIDEO_SOURCE_FILE_SHARE:
                    shareVideoSourceFileShare();
                    break;
                case TAG_OTHER_SHARE:
                    getShareBeforeData();
                    break;
            }
        } else {
            // checkPlatformIsInstalled has already shown a toast when the activity was usable, so
            // only the event remains to be posted; its response is null.
            sendCommonShareResultEvent(false, null);
        }


    }

    private void shareVideoSourceFileShare() {
        // Storage permission is requested first because the progress dialog downloads and shares
        // the video file itself once it starts.
        PermissionsManager.getInstance().requestStoragePermission(mActivity.get(), new PermissionsManager.PermissionRequestListener() {
            @Override
            public void onSuccess() {
                CustomVideoShareProgressDialog.getInstance().start(mActivity.get(),videoUrl,mPlatform);
            }

            @Override
            public void onFailed() {
                // The weak reference may be cleared by the time the permission callback runs, so
                // the toast is skipped in that case, but the failure event is still posted.
                if (mActivity.get() != null) {
                    Toast.makeText(mActivity.get(), R.string.sharing_failed_pleas_grant_about_permission, Toast.LENGTH_SHORT).show();
                }
                sendCommonShareResultEvent(false, "permission denied!");
            }
        });
    }

    private void shareMoreImage() {

        mShareManager = new ShareManager(mActivity.get());

        // Maps the platform to the dialog's target code: WEI_CHAT gives 0, MOMENT gives 1, and
        // anything else stays -1.
        int tag = -1;
        if (mPlatform == ShareConstant.SharePlatform.WEI_CHAT) {
            tag = 0;
        } else if (mPlatform == ShareConstant.SharePlatform.MOMENT) {
            tag = 1;
        }
        // An unrecognised platform is reported with the platform value in the response, so
        // subscribers can see which value was rejected.
        if (tag == -1 ) {
            Toast.makeText(mActivity.get(), "分享失败", Toast.LENGTH_SHORT).show();
            CommonShareResultEvent event = new CommonShareResultEvent();
            event.isShareSuccess = false;
            event.response = ("illegal Platform value :" + mPlatform);
            EventBus.getDefault().postSticky(event);
        } else {
            // ShareImageProgress handles the download and sending of the whole list from here on.
            ShareImageProgress.getInstance().start(mActivity.get(), mShareContentImages, tag);
        }
    }

    /**
     * 获取分享需要的参数信息
     *
     */
    private void getShareBeforeData() {
        // When the activity is gone nothing is sent and no event is posted.
        if (mActivity.get() != null) {
            if (shareParameterBean == null) {
                sendCommonShareResultEvent(false, "share parameter error !");
            } else {
                //同步本地数据到实体
                mShareBean = new ShareBean();
                mShareBean = new ShareBean();
                // Title, image and content are common to all three link types; each case below
                // adds only its own URL field before sending.
                mShareBean.setSharetitle(shareParameterBean.sharetitle);
                mShareBean.setShareimage(shareParameterBean.shareimage);
                mShareBean.setSharecontent(shareParameterBean.sharecontent);

                // Enum values without a case leave the bean built but send nothing.
                switch (mShareTypeEnum) {
                    case URL_SHARE:
                        mShareBean.setShareurl(shareParameterBean.shareurl);
                        sendToUrlShare();
                        break;
                    case MUSIC_SHARE:
                        mShareBean.setSharemusic(shareParameterBean.sharemusic);
                        doMusicShare();
                        break;
                    case VIDEO_SHARE:
                        mShareBean.setSharevideo(shareParameterBean.sharevideo);
                        doVideoShare();
                        break;
                }
            }
        }
    }


    /**
     * 视频链接分享
     */
    private void doVideoShare() {
        // The video link is carried by the SDK object, while title and description go on the
        // enclosing message.
        WXVideoObject wxVideoObject = new WXVideoObject();
        wxVideoObject.videoUrl = mShareBean.getSharevideo();


        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxVideoObject;

        wxMediaMessage.title = mShareBean.getSharetitle();
        wxMediaMessage.description = mShareBean.getSharecontent();
        // The thumbnail source falls back to the launcher icon when the download fails, so a bad
        // image URL does not stop the share. subscribeOn and observeOn both use the IO scheduler,
        // so the network fetch and sendReq run off the main thread.
        getByteArrThumbedBitmap(mShareBean.getShareimage(), THUMB_SIZE, THUMB_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<byte[]>() {
                    @Override
                    public void onNext(byte[] result) {
                        // The message is completed only here, once the thumbnail bytes exist.
                        wxMediaMessage.thumbData = result;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("video");
                        req.message = wxMediaMessage;

                        // A platform other than these two leaves req.scene unassigned here.
                        if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform) {
                            req.scene = mTargetScene_WEI_CHAT;
                        } else if (ShareConstant.SharePlatform.MOMENT == mPlatform) {
                            req.scene = mTargetScene_MOMENT;
                        }
                        // The result of sendReq is not checked, so this path posts no event either
                        // way.
                        App.getApi().sendReq(req);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the thumbnail pipeline ends the share as a failure with a
                        // null response.
                        sendCommonShareResultEvent(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 音乐链接分享
     */
    private void doMusicShare() {
        // Same flow as doVideoShare, with the music link as the media object and "music" as the
        // transaction prefix.
        WXMusicObject wxMusicObject = new WXMusicObject();
        wxMusicObject.musicUrl = mShareBean.getSharemusic();

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxMusicObject;

        wxMediaMessage.title = mShareBean.getSharetitle();
        wxMediaMessage.description = mShareBean.getSharecontent();
        // The thumbnail is built from the share image, not from the music link.
        getByteArrThumbedBitmap(mShareBean.getShareimage(), THUMB_SIZE, THUMB_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<byte[]>() {
                    @Override
                    public void onNext(byte[] result) {
                        wxMediaMessage.thumbData = result;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("music");
                        req.message = wxMediaMessage;

                        if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform) {
                            req.scene = mTargetScene_WEI_CHAT;
                        } else if (ShareConstant.SharePlatform.MOMENT == mPlatform) {
                            req.scene = mTargetScene_MOMENT;
                        }
                        // As with video, the request is sent from the IO thread and its result is
                        // not inspected.
                        App.getApi().sendReq(req);
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendCommonShareResultEvent(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    private void sendToSingleImageShare() {

        // Downloads the first URL at full size; the full bitmap becomes the image and a compressed
        // copy becomes the thumbnail.
        getBitmapByImageUrl(mShareContentImages.get(0))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // BitmapFactory.decodeStream returns null when the response body is not a
                        // decodable image, so null is reported as an invalid image instead of
                        // being sent.
                        if (bitmap == null) {
                            sendCommonShareResultEvent(false, "Image is invalid!");
                        } else {
                            // The full bitmap is attached here, separately from the size-limited
                            // thumbData set below.
                            WXImageObject imgObj = new WXImageObject(bitmap);

                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            //设置缩略图

                            try {
                                // A compression failure is swallowed and leaves thumbData null,
                                // which the check below replaces.
                                msg.thumbData = BitmapFunction.compressImage(bitmap, THUMB_FILE_UPPER_LIMIT_SIZE);
                            } catch (Exception e) {
                            }

                            // When there is no usable thumbnail, the launcher icon scaled to 128
                            // by 128 pixels is used instead, so the message always carries
                            // thumbnail data.
                            if (msg.thumbData == null || msg.thumbData.length <= 0) {
                                Bitmap thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.ic_launcher), THUMB_SIZE, THUMB_SIZE, true);
                                msg.thumbData = Util.bmpToByteArray(thumbBitmap, true);
                            }

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Transaction ids are prefixed by content type, so an image share gets
                            // "img" followed by the current milliseconds.
                            req.transaction = buildTransaction("img");
                            req.message = msg;

                            if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform) {
                                req.scene = mTargetScene_WEI_CHAT;
                            } else if (ShareConstant.SharePlatform.MOMENT == mPlatform) {
                                req.scene = mTargetScene_MOMENT;
                            }
                            App.getApi().sendReq(req);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for a non-HTTP URL, a non-200 response, or an exception during
                        // the download.
                        sendCommonShareResultEvent(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posting sticky keeps the latest event of this type in EventBus, so a subscriber that
     * registers after the share still receives the result.
     */
    private void sendCommonShareResultEvent(boolean isShareSuccess, String response) {
        CommonShareResultEvent commonShareResultEvent = new CommonShareResultEvent();
        commonShareResultEvent.isShareSuccess = isShareSuccess;
        commonShareResultEvent.response = response;
        EventBus.getDefault().postSticky(commonShareResultEvent);
    }

    /**
     * Produces thumbnail bytes of dstWidth by dstHeight pixels. In every branch of the inner
     * observer it emits one array and then completes: the scaled download when it decodes,
     * otherwise the scaled launcher icon. The inner subscription is synchronous, so the download
     * runs on whichever thread subscribes to the returned Observable.
     */
    private Observable<byte[]> getByteArrThumbedBitmap(String imageUrl, int dstWidth, int dstHeight) {
        return Observable.create(new ObservableOnSubscribe<byte[]>() {

            @Override
            public void subscribe(ObservableEmitter<byte[]> e) throws Exception {
                getBitmapByImageUrl(imageUrl).subscribe(new DisposableObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
                            // For a 4-byte-per-pixel bitmap, 128 * 128 * 4 = 65536 bytes, which
                            // exceeds 32768, so compression runs; smaller encodings go straight to
                            // byte conversion.
                            if (scaledBitmap.getByteCount() > THUMB_FILE_UPPER_LIMIT_SIZE) {
                                try {
                                    byte[] result = BitmapFunction.compressImage(scaledBitmap, THUMB_FILE_UPPER_LIMIT_SIZE);
                                    e.onNext(result);
                                } catch (Exception e1) {
                                    // If compression fails, the launcher icon is used at the same
                                    // size instead of dropping the thumbnail.
                                    e1.printStackTrace();
                                    Bitmap thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.ic_launcher), dstWidth, dstHeight, true);
                                    e.onNext(Util.bmpToByteArray(thumbBitmap, false));
                                }
                            } else {
                                e.onNext(Util.bmpToByteArray(scaledBitmap, false));
                            }
                            e.onComplete();
                        } else {
                            // A null decode means the body was not an image; the icon stands in so
                            // the link can still be shared.
                            Bitmap thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.ic_launcher), dstWidth, dstHeight, true);
                            e.onNext(Util.bmpToByteArray(thumbBitmap, false));
                            e.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Download errors, including the null-throwable cases from
                        // getBitmapByImageUrl, are turned into the icon thumbnail and not passed
                        // on.
                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.getContext().getResources(), R.mipmap.ic_launcher), dstWidth, dstHeight, true);
                        e.onNext(Util.bmpToByteArray(thumbBitmap, false));
                        e.onComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * Blocking HTTP GET that decodes the body into a Bitmap. Only URLs that URLUtil.isNetworkUrl
     * accepts (http and https) are fetched. A 200 response emits the decoded bitmap, which may be
     * null, and completes; every other outcome ends in onError. Callers add
     * subscribeOn(Schedulers.io()) because the work runs on the subscribing thread.
     */
    public Observable<Bitmap> getBitmapByImageUrl(String imgUrl) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                if (URLUtil.isNetworkUrl(imgUrl)) {
                    try {
                        URL url = new URL(imgUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        // Reads that stall for more than 10 seconds throw, and the throw becomes
                        // onError through the catch below.
                        connection.setReadTimeout(10000);

                        // Only exactly 200 counts as success; any other status, including other
                        // 2xx codes, is treated as a failure.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = connection.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            // The stream and connection are released before emitting, so
                            // subscribers never hold the network resources.
                            inputStream.close();
                            connection.disconnect();
                            e.onNext(bitmap);
                            e.onComplete();
                        } else {
                            connection.disconnect();
                            e.onError(null);
                        }
                    } catch (Exception ex) {
                        // Malformed URLs, I/O errors and timeouts all end here.
                        e.onError(ex);
                    }
                } else {
                    e.onError(null);
                }
            }
        });
    }

    /**
     * Builds a webpage message through the WXMediaMessage constructor, then adds the thumbnail
     * asynchronously as the video and music paths do.
     */
    private void sendToUrlShare() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareBean.getShareurl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareBean.getSharetitle();
        msg.description = mShareBean.getSharecontent();
        getByteArrThumbedBitmap(mShareBean.getShareimage(), THUMB_SIZE, THUMB_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<byte[]>() {
                    @Override
                    public void onNext(byte[] result) {
                        msg.thumbData = result;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;

                        if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform) {
                            req.scene = mTargetScene_WEI_CHAT;
                        } else if (ShareConstant.SharePlatform.MOMENT == mPlatform) {
                            req.scene = mTargetScene_MOMENT;
                        }
                        // The transaction prefix "webpage" distinguishes these requests from
                        // image, music and video ones.
                        App.getApi().sendReq(req);
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendCommonShareResultEvent(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Sends plain text to the timeline scene. The text fills both the text object and the
     * description, and the transaction is the bare current milliseconds with no type prefix.
     */
    private void sendToMOMENT(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        App.getApi().sendReq(req);
    }

    /**
     * Same as sendToMOMENT, but the target is the chat-session scene.
     */
    private void sendToWEI_CHAT(String text) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        App.getApi().sendReq(req);
    }

    /**
     * check PlatForm
     *
     */
    private boolean checkPlatformIsInstalled() {
        // A collected or finishing activity makes the check fail without a toast; startShare then
        // posts the failure event.
        if (mActivity.get() != null && !mActivity.get().isFinishing()) {
            // Both platforms need the WeChat client, so their branches are identical; any other
            // platform returns false without a toast.
            if (ShareConstant.SharePlatform.WEI_CHAT == mPlatform) {
                if (isInstalledWXApp()) {
                    return true;
                }
                Toast.makeText(mActivity.get(), R.string.weixin_not_install_to_share, Toast.LENGTH_SHORT).show();
            } else if (ShareConstant.SharePlatform.MOMENT == mPlatform) {
                if (isInstalledWXApp()) {
                    return true;
                }
                Toast.makeText(mActivity.get(), R.string.weixin_not_install_to_share, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private boolean isInstalledWXApp() {
        // Trusts the SDK first: the client must be reported installed and its supported API level
        // must be above 0. Only when that fails are the installed packages scanned.
        boolean installed = App.getApi().isWXAppInstalled() && App.getApi().getWXAppSupportAPI() > 0;
        if (installed) return true;
        // fall back to scanning installed packages for the WeChat client
        boolean isInstalled = false;
        PackageManager packageManager = App.getInstance().getApplicationContext().getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // The match is case-insensitive and ends the scan at the first hit; an empty or
                // null package list returns false.
                if (pn.equalsIgnoreCase("com.tencent.mm")) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    private String buildTransaction(final String type) {
        // Joins the type and the current time in milliseconds, so "img" at 1234567 ms gives
        // "img1234567"; a null type gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
