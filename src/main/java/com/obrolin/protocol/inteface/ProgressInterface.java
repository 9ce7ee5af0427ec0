/*
 * Callbacks the upload host activity implements; UploadPicUtils casts its activity to this type to
 * report results.
 */
package com.obrolin.protocol.inteface;

import com.obrolin.bean.PicBean;

public interface ProgressInterface {

    /***
     * 进度
     */
    void uploadImgProgress(PicBean mPicBean);
    /***
     * 成功
     */
    void uploadImgSuccess(PicBean mPicBean);

    /**
     * 上传图片错误
     */
    void uploadImgError(PicBean mPicBean);


}
