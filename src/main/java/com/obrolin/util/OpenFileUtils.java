/*
 * Opens a local file in whichever installed app handles its MIME type, and reports the outcome as
 * an int code.
 */
package com.obrolin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中的应用打开已下载的文件
 */
public class OpenFileUtils {

    private OpenFileUtils() {
    }

    /**
     * @return -1：参数为null；2：文件不存在（未下载完成）；1：已打开
     */
    public static int openFile(Context context, String path) {
        if (context == null || path == null) {
            return -1;
        }
        File file = new File(path);
        if (!file.exists()) {
            return 2;
        }
        // Takes the text after the last dot, lowercased, so "a/b.PDF" gives "pdf". With no dot,
        // lastIndexOf is -1, the whole path is used, and no type is found.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
        return 1;
    }
}
