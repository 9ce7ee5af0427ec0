/*
 * Download callbacks; onDownloading takes (total, progress) but onPrePareDownload takes (progress,
 * total).
 */
package com.obrolin.util;

import java.io.File;

public interface OnDownloadListener {


    void onDownloadSuccess(File result);

    void onDownloading(long total , long progress);

    void onDownloadFailed(Throwable e);

    void onPrePareDownload(long progress, long total);

}
