/*
 * Holds the content of one share: title, text, and URLs for a page, an image, music and a video.
 * The fields are public and also have getters and setters, so direct access and the accessors
 * reach the same values.
 */
package com.obrolin.bean;

public class ShareBean {
    public String sharevideo ;
    public String shareimage ;
    public String shareurl ;
    public String sharemusic ;
    public String sharecontent ;
    /**
     * Any field may be left null; nothing here checks which ones are set.
     */
    public String sharetitle ;

    public String getSharevideo() {
        return sharevideo;
    }

    public void setSharevideo(String sharevideo) {
        this.sharevideo = sharevideo;
    }

    public String getShareimage() {
        return shareimage;
    }

    public void setShareimage(String shareimage) {
        this.shareimage = shareimage;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getSharemusic() {
        return sharemusic;
    }

    public void setSharemusic(String sharemusic) {
        this.sharemusic = sharemusic;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }
}
