/*
 * Callback interface whose single run method receives a PicBean.
 */
package com.obrolin.interfaceImp;

import com.obrolin.bean.PicBean;

public interface UploadListener {
    void run(PicBean picBean);
}
