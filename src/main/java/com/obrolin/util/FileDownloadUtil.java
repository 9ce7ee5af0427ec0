/*
 * Downloads a file over HTTP into a local directory, optionally resuming from a byte offset kept
 * in a small log file beside it. startDownload checks the URL and rejects a duplicate running
 * download. On a one-thread executor it then probes the server for the length, reads the saved
 * offset and calls doDownLoad. doDownLoad sizes the target file and starts a
 * BreakPointDownloadThread, which streams the body, rewrites the offset after each chunk, deletes
 * the log when done and reports progress, success or failure to the listener.
 */
package com.obrolin.util;

import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloadUtil {
    /**
     * Id of the only download thread this class creates; it also forms part of the log file name.
     */
    public static final int DEFAULT_THREAD_ID = 0;

    private static final FileDownloadUtil ourInstance = new FileDownloadUtil();

    public static FileDownloadUtil getInstance() {
        return ourInstance;
    }

    private FileDownloadUtil() {
    }

    /**
     * Runs each probe in turn; the transfer itself runs on a separate BreakPointDownloadThread, so
     * this executor is free again once that thread starts.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Holds only the most recently started thread; starting another replaces this reference
     * without stopping the previous one.
     */
    private BreakPointDownloadThread mDownloadThread;

    /**
     * 下载文件 ,执行该方法必须自己管理权限。
     *
     * @param fileUrl           下载文件的url
     * @param saveFileParentPath 文件的 父路径 如：/mnt/sdcard/Download/
     * @param downLoadFileName  保存下载文件的名称 如：test.text  注意需要加文件格式的后缀
     */
    public void startDownload(@NonNull final String fileUrl, final @NonNull String saveFileParentPath, @NonNull final String downLoadFileName
            , @NonNull final OnDownloadListener listener, final boolean isUsingBPDownload) {
        // Rejects anything that is not an http or https URL before work is queued, so this failure
        // callback runs on the caller's thread.
        if (!URLUtil.isNetworkUrl(fileUrl)) {
            listener.onDownloadFailed(new Exception("Download failed ! because illegal url : " + fileUrl));
            return;
        }
        // Counts as a duplicate only when the tracked thread is alive and transferring and both
        // URL and absolute target path match; the same URL saved under another name is allowed.
        if (mDownloadThread != null && mDownloadThread.isAlive() && mDownloadThread.isDownLoading() && fileUrl.equals(mDownloadThread.mFileUrl) && new File(saveFileParentPath, downLoadFileName).getAbsolutePath().equals(mDownloadThread.saveFilePath)) {
            listener.onDownloadFailed(new Exception("the file " + fileUrl + "is downloading..."));
            return;
        }

        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This request only reads the status and content length; the download thread
                    // requests the body again.
                    URL url = new URL(fileUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(10000);
                    int response_success_code = HttpURLConnection.HTTP_OK;
                    // Only 200 is accepted here because this probe sends no Range header.
                    if (connection.getResponseCode() == response_success_code) {
                        //文件长度
                        final int fileLength = connection.getContentLength();
                        //获取上次下载的位置
                        final int startPosition = isUsingBPDownload ? getLastDownloadPosition(DEFAULT_THREAD_ID, saveFileParentPath, downLoadFileName) : 0;
                        //下载开始
                        doDownLoad(fileUrl, saveFileParentPath, downLoadFileName, listener, fileLength, startPosition, isUsingBPDownload);
                    } else {
                        listener.onDownloadFailed(new Exception("startDownload() Download failed! : " + connection.getResponseMessage() + "\n Response Code : " + connection.getResponseCode()));
                    }
                } catch (Exception e) {
                    // Probe errors are reported on the executor thread, so listener callbacks can
                    // arrive on background threads.
                    listener.onDownloadFailed(e);
                }
            }
        });
    }

    /**
     * 开始下载
     *
     * @param fileUrl                   下载文件的url
     * @param fileSaveParentPath        保存文件的目录  /mnt/sdcard/Download/
     * @param DownLoadFileName          保存下载文件的名称 如：test.text  注意需要加文件格式的后缀
     * @param listener                  下载监听
     * @param startPosition             开始下载的位置
     * @param fileLength                下载的文件长度
     * @param isUsingBreakPointDownload 是否使用断点续传的方式下载文件
     */
    private void doDownLoad(@NonNull String fileUrl, @NonNull String fileSaveParentPath, @NonNull String DownLoadFileName, @NonNull final OnDownloadListener listener, final long fileLength, final long startPosition, boolean isUsingBreakPointDownload) {
        RandomAccessFile randomAccessFile = null;
        try {
            //保存目录
            File file = new File(fileSaveParentPath);
            if (!file.exists()) {
                // Creates the whole directory chain; if that fails the listener gets one failure
                // and nothing is downloaded.
                if (!file.mkdirs()) {
                    Log.e("FileDownloadUtil", "execute: mkdirs failed ! --" + file.getAbsolutePath());
                    listener.onDownloadFailed(new Exception("mkdirs failed ! --" + file.getAbsolutePath()));
                    return;
                }
            }

            //保存文件
            final File localFile = new File(fileSaveParentPath, DownLoadFileName);
            if (!localFile.exists()) {
                file.createNewFile();
            }

            //随机读写文件 将下载的文件保存到本地文件中
            randomAccessFile = new RandomAccessFile(localFile, "rw");
            // For example, a 5000-byte file resumed at 3000 is sized to 5000, while a length of -1
            // with a saved offset of 3000 truncates the file to 3000.
            randomAccessFile.setLength(fileLength >= 0 ? fileLength : startPosition); //服务器没给长度(-1)时只保留已下载的部分
            // Closed at once because the download thread opens its own handle to the same path.
            randomAccessFile.close();

            //开始下载
            mDownloadThread = new BreakPointDownloadThread(DEFAULT_THREAD_ID, startPosition, fileUrl, fileLength, localFile.getAbsolutePath(), fileSaveParentPath + getBreakPointLogFileName(DEFAULT_THREAD_ID, DownLoadFileName), isUsingBreakPointDownload);
            mDownloadThread.setOnDownloadListener(listener);
            mDownloadThread.start();
            // Sent after start(), so progress callbacks from the new thread may arrive before this
            // one.
            listener.onPrePareDownload(startPosition, fileLength);
        } catch (Exception e) {
            listener.onDownloadFailed(e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * 获取下载文件上次的位置
     *
     * @param threadId            线程的id
     * @param fileSaveParentPath  文件保存的目录
     * @param fileName            文件的名称
     * @return  上次下载完成的文件位置
     */
    public int getLastDownloadPosition(int threadId, @NonNull String fileSaveParentPath, @NonNull String fileName) {
        int last_Position = 0;
        File breakPointLogFile = new File(fileSaveParentPath + getBreakPointLogFileName(threadId, fileName));
        if (breakPointLogFile.exists()) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(breakPointLogFile)));
                // Reads the first line as a decimal offset; a missing file gives 0, and an empty
                // or non-numeric line throws, is printed and also leaves 0.
                last_Position = Integer.parseInt(bufferedReader.readLine().trim());
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            last_Position = 0;
        }
        return last_Position;
    }

    //获取断点下载的日志文件
    public String getBreakPointLogFileName(int threadId, String downLoadFileName) {
        // For thread 0 and "video.mp4" this yields "video.mp40-BPLog.txt".
        return downLoadFileName + threadId + "-BPLog.txt";
    }

    //获取下载线程实例
    public BreakPointDownloadThread getDownLoadThreadById(int threadId) {
        // Returns null when nothing has started or the id differs; doDownLoad only ever uses id 0.
        return mDownloadThread != null && mDownloadThread.threadId == threadId ? mDownloadThread : null;
    }

    /**
     * 断点下载线程
     */
    public static class BreakPointDownloadThread extends Thread {
        private String mFileUrl = null;
        private int threadId;
        private long fileLength;
        private long startPosition;
        /**
         * Set by cancelDownload from another thread and checked once per chunk, so a cancel takes
         * effect only after the current read returns.
         */
        private boolean isCancelDownload = false;
        private boolean isDownLoadSuccess = false;
        /**
         * True only while run is executing; startDownload uses it together with isAlive to detect
         * duplicates.
         */
        private boolean isDownLoading = false;
        private RandomAccessFile randomAccessFile;
        private InputStream stream;
        private RandomAccessFile downLoadPositionFile;
        private final String saveFilePath;
        private final String breakPointLogFilePath;
        private boolean isUsingBreakPointDownload;

        public boolean isDownLoading() {
            return isDownLoading;
        }

        public BreakPointDownloadThread(int threadId, long startPosition, String fileUrl, long fileLength, String saveFilePath, String breakPointLogFilePath) {
            this.threadId = threadId;
            this.mFileUrl = fileUrl;
            this.fileLength = fileLength;
            this.startPosition = startPosition;
            this.saveFilePath = saveFilePath;
            this.breakPointLogFilePath = breakPointLogFilePath;
            // The six-argument form always enables resuming; the seven-argument form then
            // overrides it.
            isUsingBreakPointDownload = true;
        }

        public BreakPointDownloadThread(int threadId, long startPosition, String fileUrl, long fileLength, String saveFilePath, String breakPointLogFilePath, boolean isUsingBreakPointDownload) {
            this(threadId, startPosition, fileUrl, fileLength, saveFilePath, breakPointLogFilePath);
            this.isUsingBreakPointDownload = isUsingBreakPointDownload;
        }

        @Override
        public void run() {
            isDownLoading = true;
            try {
                URL url = new URL(mFileUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(10000);
                int response_success_code = HttpURLConnection.HTTP_OK;
                // Asks for the bytes from startPosition to the end, e.g. "bytes=3000-".
                if (isUsingBreakPointDownload) {
                    //从startPosition开始下载
                    connection.setRequestProperty("RANGE", "bytes=" + startPosition + "-");
                }
                // Both 200 and 206 count as success; either way writing begins at startPosition.
                if (connection.getResponseCode() == response_success_code || connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    stream = connection.getInputStream();
                    //随机读写文件
                    randomAccessFile = new RandomAccessFile(saveFilePath, "rw");
                    randomAccessFile.seek(startPosition);
                    //向本地缓存文件中写数据
                    byte[] buf = new byte[1024 * 8];
                    long currentDownloadByteCount = 0;
                    int length = 0;
                    //循环下载数据
                    while ((length = stream.read(buf)) != -1) {
                        // Returning here still runs finally, which closes the streams but sends no
                        // success, and the log file stays so a later start can resume.
                        if (isCancelDownload) {
                            isDownLoading = false;
                            return;
                        }
                        randomAccessFile.write(buf, 0, length);
                        currentDownloadByteCount += length;
                        //当前客户端下载的位置
                        long currentDownLoadPosition = startPosition + currentDownloadByteCount;
                        // With a start of 3000 and two 8192-byte reads, the log holds 11192 after
                        // the first chunk and 19384 after the second.
                        if (isUsingBreakPointDownload) {
                            //记录当前客户端下载的位置
                            downLoadPositionFile = new RandomAccessFile(breakPointLogFilePath, "rwd");
                            downLoadPositionFile.write(String.valueOf(currentDownLoadPosition).getBytes());
                            downLoadPositionFile.close();
                        }
                        if (mOnDownloadListener != null) {
                            // fileLength is -1 here when the server sent no length.
                            mOnDownloadListener.onDownloading(fileLength, currentDownLoadPosition);
                        }
                    }
                    // Reached only when the stream ends normally; the success callback is sent
                    // from finally after the streams are closed.
                    isDownLoadSuccess = true;
                    if (isUsingBreakPointDownload) {
                        File file = new File(breakPointLogFilePath);
                        // With the log gone, the next offset lookup returns 0 and a later download
                        // starts from the beginning.
                        file.delete();
                    }
                } else {
                    if (mOnDownloadListener != null) {
                        mOnDownloadListener.onDownloadFailed(new Exception("BreakPointDownloadThread Download failed! : " + connection.getResponseMessage() + "\n Response Code : " + connection.getResponseCode()));
                    }
                }
            } catch (final Exception e) {
                // An exception thrown after success is set reports no failure; finally sends
                // success instead.
                if (!isDownLoadSuccess) { //未下载完成时回调失败
                    if (mOnDownloadListener != null) {
                        mOnDownloadListener.onDownloadFailed(e);
                    }
                }
                return;
            } finally {
                try {
                    if (stream != null)
                        stream.close();
                    if (randomAccessFile != null)
                        randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (isDownLoadSuccess) {
                    if (mOnDownloadListener != null)
                        mOnDownloadListener.onDownloadSuccess(new File(saveFilePath));
                }
                // Cleared last, so the duplicate check treats the thread as busy until its
                // callbacks finish.
                isDownLoading = false;
            }
        }

        /**
         * 取消下载任务
         */
        public void cancelDownload() {
            isCancelDownload = true;
            interrupt();
            // Failure is reported here at once unless the transfer already finished; when the loop
            // then stops at its cancel check, no second callback is sent.
            if (mOnDownloadListener != null && !isDownLoadSuccess) {
                mOnDownloadListener.onDownloadFailed(new Exception("Download cancelled ! "));
            }
        }

        private OnDownloadListener mOnDownloadListener;

        public OnDownloadListener getOnDownloadListener() {
            return mOnDownloadListener;
        }

        public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
            mOnDownloadListener = onDownloadListener;
        }
    }

}
