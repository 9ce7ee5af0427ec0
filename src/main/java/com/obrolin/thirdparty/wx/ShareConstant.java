/*
 * Groups the share constants: platforms with their icon and label, plus enums for the content type
 * and the share mode.
 */
package com.obrolin.thirdparty.wx;

import com.obrolin.R;

/**
 * 分享相关常量
 */
public class ShareConstant {

    /**
     * 分享平台：微信、微信朋友圈
     */
    public enum SharePlatform {
        /**
         * Each platform pairs a mipmap icon resource with its label text.
         */
        WEI_CHAT(R.mipmap.ic_share_wechat, "微信"),
        MOMENT(R.mipmap.ic_share_moment, "微信朋友圈");

        public final int iconId;
        public final String name;

        SharePlatform(int iconId, String name) {
            this.iconId = iconId;
            this.name = name;
        }
    }

    /**
     * 分享内容类型
     */
    public enum ShareTypeEnum {
        IMAGE_SHARE, URL_SHARE, MUSIC_SHARE, VIDEO_SHARE
    }

    /**
     * SocialShare 的分享类型
     */
    public enum OrderType {
        Url_Share, Image_Share
    }
}
