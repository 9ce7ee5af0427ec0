/*
 * Maps one image record to the xUtils table "picture", and is Serializable so an instance can be
 * written through Java serialization. The fields cover progress and completion, watermark and
 * compression settings, base64 output and its callback strings. They also cover group and sort
 * order, a target page path, local and compressed file paths, a key, a tag and a capture mode.
 * Each field has a plain getter and setter that store values as given, with no checks.
 */
package com.obrolin.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "picture")
public class PicBean implements Serializable {
    /**
     * Fixed serialization version 2. Changing it makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 2L;

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "isFinish")
    private boolean isFinish;
    @Column(name = "progressNumber")
    private int progressNumber;
    @Column(name = "isWaterMark")
    private boolean isWaterMark;// 是否水印
    /**
     * These whole-number percentages are stored exactly as passed in, because the setters apply no
     * range check.
     */
    @Column(name = "imgCompressionSize")
    private int imgCompressionSize;// 压缩百分比
    @Column(name = "imgBase64Size")
    private int imgBase64Size;// 转base64百分比
    /**
     * These two callback strings are stored as given, and each stays null until set.
     */
    @Column(name = "jsCallBackBase64")
    private String jsCallBackBase64;
    @Column(name = "jsCallBackImageNotify")
    private String jsCallBackImageNotify;
    @Column(name = "status")
    private String status;// 状态
    @Column(name = "base64")
    private String base64;// base64
    @Column(name = "group")
    private String group;//分组
    @Column(name = "sort")
    private String sort;//排序
    @Column(name = "successurl")
    private String successurl;//前往页面路径
    /**
     * The Java field localPath is saved in the column "path". Queries must use the column name,
     * not the field name.
     */
    @Column(name = "path")
    private String localPath;// 文件路径
    @Column(name = "compressionPath")
    private String compressionPath;// 压缩路径
    /**
     * The column name is lowercase imagekey, while the accessors are getImageKey and setImageKey.
     */
    @Column(name = "imagekey")
    private String imagekey;// key
    /**
     * Stored as a boolean despite the index label, so it holds only true or false.
     */
    @Column(name = "picIndex")
    private boolean picIndex;// 图片索引
    @Column(name = "tag")
    private String tag;// 业务描述
    @Column(name = "mode")
    private String mode;// 拍照或相册选取模式

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public int getProgressNumber() {
        return progressNumber;
    }

    public void setProgressNumber(int progressNumber) {
        this.progressNumber = progressNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPicIndex() {
        return picIndex;
    }

    public void setPicIndex(boolean picIndex) {
        this.picIndex = picIndex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCompressionPath() {
        return compressionPath;
    }

    public void setCompressionPath(String compressionPath) {
        this.compressionPath = compressionPath;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String uploadData) {
        this.base64 = uploadData;
    }

    /**
     * Returns the status string; the "is" prefix does not mean a boolean here.
     */
    public String isStatus() {
        return status;
    }

    public void setStatus(String loadState) {
        this.status = loadState;
    }

    public String getImageKey() {
        return imagekey;
    }

    public void setImageKey(String imagekey) {
        this.imagekey = imagekey;
    }

    /**
     * Static accessor that exposes the serialization version, 2.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isWaterMark() {
        return isWaterMark;
    }

    public void setWaterMark(boolean waterMark) {
        isWaterMark = waterMark;
    }

    public int getImgCompressionSize() {
        return imgCompressionSize;
    }

    public void setImgCompressionSize(int imgCompressionSize) {
        this.imgCompressionSize = imgCompressionSize;
    }

    public int getImgBase64Size() {
        return imgBase64Size;
    }

    public void setImgBase64Size(int imgBase64Size) {
        this.imgBase64Size = imgBase64Size;
    }

    public String getJsCallBackImageNotify() {
        return jsCallBackImageNotify;
    }

    public void setJsCallBackImageNotify(String jsCallBackImageNotify) {
        this.jsCallBackImageNotify = jsCallBackImageNotify;
    }

    public String getJsCallBackBase64() {
        return jsCallBackBase64;
    }

    public void setJsCallBackBase64(String jsCallBackBase64) {
        this.jsCallBackBase64 = jsCallBackBase64;
    }

    /**
     * getGroud and setGroud read and write the group field and its group column.
     */
    public String getGroud() {
        return group;
    }

    public void setGroud(String group) {
        this.group = group;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSuccessurl() {
        return successurl;
    }

    public void setSuccessurl(String successurl) {
        this.successurl = successurl;
    }

}
