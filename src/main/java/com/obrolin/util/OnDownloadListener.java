package com.obrolin.util;

import java.io.File;

public interface OnDownloadListener {


    void onDownloadSuccess(File result);

    void onDownloading(long progress , long total);

    void onDownloadFailed(Throwable e);

    void onPrePareDownload(long progress, long total);

}
