/*
 * Answers questions about primary external storage: whether it is mounted, its root path, its free
 * and total space, and whether a file of a given byte size would fit. The size queries check the
 * mount state, then read block counts through StatFs on the root path. Megabyte values are rounded
 * to two decimals by formatting them and parsing them back. Path helpers create missing folders
 * under the root, and some also create an empty file. They return absolute paths, or null when
 * storage is not mounted.
 */
package com.obrolin.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SDCardUtils {
    private final static String TAG = SDCardUtils.class.getSimpleName();

    /**
     * 判断SD卡是否被挂载
     *
     * @return true :SD卡已安装;false :SD卡未安装;
     */
    public static boolean isSDCardMounted() {
        // Read-only media reports a different state string, so it counts as not mounted here.
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }

    /**
     * 获取SD卡的可用空间大小
     *
     * @return 单位字节Byte
     */
    public static long getAvailableStore() {
        long availableStore = 0;
        // Any exception while reading the file system, and an unmounted card, both leave the
        // result at 0 bytes.
        try {
            if (isSDCardMounted()) {
                String filePath = getSDCardDir();
                StatFs sf = new StatFs(filePath);
                long blocSize = sf.getBlockSize();
                long availaBlock = sf.getAvailableBlocks();
                availableStore = availaBlock * blocSize;
            }
        } catch (Exception e) {
        }

        return availableStore;
    }


    /**
     * 获取SD卡的根目录
     *
     * @return SD卡未挂载时为null
     */
    public static String getSDCardDir() {
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * 获取Android SDK版本
     *
     * @return int类型 Android版本号
     */
    public static int getSDKVersion() {
        String nOSVersion = Build.VERSION.SDK;
        // Parses the SDK level string, so a non-numeric value would throw NumberFormatException.
        return (new Integer(nOSVersion)).intValue();
    }

    /**
     * 获取sd卡剩余容量（M）
     */
    public static float getSDFreeSize() {
        float nSDFreeSize = 0l;
        if (isSDCardMounted()) {
            String filePath = getSDCardDir();
            StatFs sf = new StatFs(filePath);
            long nBlocSize = sf.getBlockSize();
            long nAvailableBlock = sf.getAvailableBlocks();
            // The division runs in long arithmetic before the cast, so the value is whole
            // megabytes: 3,000,000 free blocks of 4096 bytes give 12,288,000,000 bytes and 11718,
            // not 11718.75.
            nSDFreeSize = (float) (nAvailableBlock * nBlocSize / 1024 / 1024);
            // 格式化不足一位的值
            DecimalFormat dcmFmt = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String formatSize = dcmFmt.format(nSDFreeSize);
            nSDFreeSize = Float.parseFloat(formatSize);
        }
        return nSDFreeSize;
    }

    /**
     * 获取sd卡总容量（M）
     */
    public static float getSDTotalSize() {
        float nSDTotalSize = 0l;
        if (isSDCardMounted()) {
            String filePath = getSDCardDir();
            StatFs sf = new StatFs(filePath);
            long nBlocSize = sf.getBlockSize();
            // 获取所有数据块数
            long nTotalBlocks = sf.getBlockCount();
            // The same whole-megabyte truncation applies here to the total block count.
            nSDTotalSize = (float) (nTotalBlocks * nBlocSize / 1024 / 1024);
            // 格式化不足一位的值
            DecimalFormat dcmFmt = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            String formatSize = dcmFmt.format(nSDTotalSize);
            nSDTotalSize = Float.parseFloat(formatSize);
        }
        return nSDTotalSize;
    }

    /**
     * 获取SD卡内存剩余百分比
     *
     * @return 剩余空间或总容量不大于0时为100，否则为剩余空间百分比
     */
    public static float getSDFreePercent() {
        float nSDFreeSize = getSDFreeSize();
        float nSDAllSize = getSDTotalSize();
        float percent = 100;

        // Unmounted storage makes both sizes 0, so the method reports 100 percent instead of
        // dividing by zero.
        if (nSDFreeSize <= 0 || nSDAllSize <= 0) {
            return percent;
        }
        // For example, 11718 MB free of 29000 MB gives 40.4069..., which is stored as 40.41 after
        // formatting.
        percent = 100 * nSDFreeSize / nSDAllSize;

        // 格式化不足一位的值
        DecimalFormat dcmFmt = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String formatPercent = dcmFmt.format(percent);
        percent = Float.parseFloat(formatPercent);

        return percent;
    }

    // 转换单位为M
    public static float getSwitchFileSize(float fileSize) {
        // 格式化不足一位的值
        float reuslt = fileSize / 1024 / 1024;
        // Unlike the card sizes, this division is done in float, so 5,767,168 bytes give 5.5, then
        // 5.50 after formatting.
        DecimalFormat dcmFmt = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String formatSize = dcmFmt.format(reuslt);
        reuslt = Float.parseFloat(formatSize);
        return reuslt;
    }

    /**
     * 判断是否足够存储空间
     *
     * @param fileSize 需要存储文件的大小（byte）
     */
    public static boolean isCanRecvFile(float fileSize) {
        // Both sides are in megabytes, and the file fits only when free space is strictly greater,
        // so 100 MB free rejects a 100 MB file.
        if (getSDFreeSize() > getSwitchFileSize(fileSize))
            return true;
        return false;
    }

    /**
     * 获取文件所在路径
     *
     * @param path     路径名(如：MyDate)
     * @param fileName 文件名(如：hh.jpg)
     * @return SD卡未挂载时为null
     */
    public static String getPath(String path, String fileName) {
        String mName = null;
        if (getSDCardDir() != null) {
            File mRootFile = new File(getSDCardDir() + "/" + path);
            if (!mRootFile.exists()) {
                // mkdir creates only the last folder. If path names several missing levels, the
                // folder is not made, createNewFile throws, the stack trace is printed, and the
                // path is still returned.
                mRootFile.mkdir();
            }
            File mFileName = new File(mRootFile.getAbsolutePath(), fileName);
            try {
                if (!mFileName.exists()) {
                    mFileName.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mName = mFileName.getAbsolutePath();
        }
        return mName;
    }

    /**
     * 获取文件所在路径
     *
     * @param pathOne  路径名(如：MyDate/Down)
     * @param pathTwo  路径名(如：MyLife)
     * @param fileName 文件名(如：hh.jpg)
     * @return SD卡未挂载时为null
     */
    public static String getPath(String pathOne, String pathTwo, String fileName) {
        String mName = null;
        if (getSDCardDir() != null) {
            File mOneFile = new File(getSDCardDir() + "/" + pathOne);
            if (!mOneFile.exists()) {
                // mkdirs builds every missing level of pathOne, while pathTwo below gets a single
                // mkdir.
                mOneFile.mkdirs();
            }
            File mTwoFile = new File(mOneFile.getAbsolutePath(), pathTwo);
            if (!mTwoFile.exists()) {
                mTwoFile.mkdir();
            }
            if (fileName == null) {
                // A null fileName returns the second-level folder path itself.
                return mTwoFile.getAbsolutePath();
            } else {
                // 先检查要存入的文件有没有存在
                if (isFileExist(mTwoFile, fileName) != null) {
                    return isFileExist(mTwoFile, fileName);
                }
                File mThree = new File(mTwoFile, fileName);
                mName = mThree.getAbsolutePath();
            }
        }
        return mName;
    }

    /**
     * @param mFiles   所在路径
     * @param fileName 文件名称
     * @return 文件路径（null:文件不存在  返回：有这个文件）
     */
    private static String isFileExist(File mFiles, String fileName) {
        // listFiles returns null when the folder is missing or cannot be read, and then the method
        // reports no match.
        File[] files = mFiles.listFiles();
        if (files != null && files.length > 0) {
            for (File mFile : files) {
                if (mFile.getName().equals(fileName)) {
                    return mFile.getAbsolutePath();
                }
            }
        }
        return null;
    }


    /**
     * 获取文件所在路径
     *
     * @param path     路径名(如：MyDate)
     * @param fileName 文件名(如：hh.jsi)
     * @return SD卡未挂载时为null
     */
    public static String getFile(String path, String fileName) {
        // Same steps as the two-argument getPath: make the folder, create an empty file if it is
        // absent, and return its absolute path.
        String mName = null;
        if (getSDCardDir() != null) {
            File mRootFile = new File(getSDCardDir() + "/" + path);
            if (!mRootFile.exists()) {
                mRootFile.mkdir();
            }
            File mFileName = new File(mRootFile.getAbsolutePath(), fileName);
            try {
                if (!mFileName.exists()) {
                    mFileName.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mName = mFileName.getAbsolutePath();
        }
        return mName;
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        // A missing file is left alone, and a failed delete goes unreported because the boolean
        // from delete() is ignored.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
