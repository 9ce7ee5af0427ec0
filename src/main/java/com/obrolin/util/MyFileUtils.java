/*
 * Static helpers for app files on external storage: building path strings under an app root,
 * creating the per-user folder tree, copying and deleting files and whole directories, and listing
 * files by name suffix. Files are listed either by walking the storage directory or by querying
 * the media provider. Every path getter starts from SDCardUtils.getSDCardDir() plus appFolder, and
 * the per-user ones also append the mutable static currentFolder, which createWorkingFolder sets.
 * If they are called before it, they point into "tmpUser". Many I/O methods catch their own
 * exceptions and signal failure only with false, null or nothing, so callers must check results.
 */
package com.obrolin.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.obrolin.bean.FileBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyFileUtils {

    public static final String COMTOP_ROOT_NAME = "Comtop";
    /**
     * Inserted after the storage base in every path built here; it is a mutable static, so
     * reassigning it moves all later paths.
     */
    public static String appFolder = "comtop";                      //根目录
    public static String bubbleFolder = "bubble";                   //气泡
    public static String userDataFolder = "userdatas";              //用户数据目录
    /**
     * Appended after the root by getUserWorkingFolder and the per-user getters. It starts as
     * "tmpUser", becomes File.separator + userDataFolder when createWorkingFolder runs, and
     * returns to "tmpUser" if that method throws. For example, with root "/sd/comtop/" the user
     * folder is root + "tmpUser" before and root + "/userdatas" after.
     */
    public static String currentFolder = "tmpUser";                 //当前用户数据目录

    public static String PUBFOLDER = "public";                      //公共目录
    public static String BGFOLDER = "bg";                              //背景目录
    public static String LOG = "log";                              //日志
    public static String APP = "app";                              //应用程序
    public static String HEADFOLDER = "head";                       //头像目录
    public static String BIGHEADFOLDER = "bighead";                       //大头像目录
    public static String VOICEFOLDER = "voice";                     //语音目录
    public static String VEDIOFOLDER = "vedio";                     //视频目录
    public static String PICTUREFOLDER = "img";                     //图片目录
    public static String THUMBFOLDER = "thumb";                     //缩略图目录
    public static String FILERECEFILE = "FileRecv";                     //文件目录


    /**
     * Returns the text after the last '/'. With no slash, lastIndexOf gives -1 and start + 1 is 0,
     * so "a/b.txt" and "b.txt" both give "b.txt". A trailing slash gives "", and null throws.
     */
    public static String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        return pathandname.substring(start + 1);
    }

    //判断文件是否存在
    public static boolean isFileExists(String strFile) {
        File f = new File(strFile);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断文件是否存在，不存在，就创建这个文件所在的目录，然后创建文件。
     * 该方法经常会被使用到，因此在这里封装成了一个方法，提供对外使用
     *
     * @param file 文件对象
     * @return true 为有效的文件对象
     */
    public static boolean checkAndCreateFile(File file) {
        if (null == file)
            return false;
        if (!file.exists()) {
            // 父目录已存在时 mkdirs 返回 false，此时仍需创建文件
            boolean temp = file.getParentFile().exists() || file.getParentFile().mkdirs();
            if (temp) {
                try {
                    // createNewFile returns false if the file appeared meanwhile; any IOException
                    // or SecurityException also becomes false.
                    return file.createNewFile();
                } catch (Exception e) {
                    return false;
                }
            } else
                return false;
        }
        return true;
    }

    //删除文件
    public static boolean deleteFile(String strFile) {
        // File.delete returns false instead of throwing for a missing file or a non-empty
        // directory, so false covers those cases as well as a thrown exception.
        boolean result = false;
        try {
            File file = new File(strFile);
            result = file.delete();
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     *
     * @param filePath 删除文件路径
     * @param deleteThisPath 只删除文件目录下的文件，如果为true ，则亦删除该目录
     * @throws IOException
     *
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
        // Null or blank paths are ignored. Each child is passed back in with deleteThisPath true,
        // so every level below is removed depth-first and only the top directory obeys the flag.
        if (filePath != null && !"".equals(filePath.trim())) {
            File file = new File(filePath);
            // 如果文件路径所对应的文件存在，并且是一个目录
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // 递规的方式删除文件夹
                    deleteFolderFile(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {// 如果是文件，删除
                    file.delete();
                } else {// 目录
                    // A directory goes only once it is empty; if a child could not be deleted, it
                    // stays and nothing is reported.
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 复制单个文件
     *
     * @param fromFile 原文件
     * @param toFile   复制后的文件
     * @param rewrite  目标已存在时是否先删除
     */

    public static void copyFile(File fromFile, File toFile, Boolean rewrite) {
        // Returns without doing anything when the source is not an existing readable regular file
        // or the target's parent directory is missing; no directory is created.
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead() || !toFile.getParentFile().exists()) {
            return;
        }
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }

        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, which the > 0 test stops on; data moves 1024 bytes
            // at a time and any exception is swallowed.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();

        } catch (Exception ex) {

        }
    }

    /**
     * 复制单个文件
     *
     * @param fromPath String 原文件路径 如：c:/a.txt
     * @param to       String 复制后路径 如：f:/b.txt
     */

    public static void copyFile(String fromPath, String to) {

        File fromFile = new File(fromPath);
        File toFile = new File(to);
        // Passes rewrite as true, so an existing target is deleted before copying.
        copyFile(fromFile, toFile, true);
    }


    public static boolean createFolder(String folderName) {
        boolean bResult = false;

        // mkdirs also creates missing parents; its own result is not used, so true means only that
        // no exception was thrown.
        try {
            File f = new File(folderName);
            if (!f.exists())
                f.mkdirs();
            bResult = true;
        } catch (Exception ex) {
            bResult = false;
        }
        return bResult;

    }

    public static String getRootPath() {

        // The result ends with a separator so names can be appended directly: if getSDCardDir()
        // gave "/sd", this is "/sd/comtop/".
        return SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
    }

    public static String getUserWorkingFolder() {

        // Depends on call order: root + "tmpUser" before createWorkingFolder, root + "/userdatas"
        // after it.
        String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
        return rootPath + currentFolder;
    }


    /**
     * Builds the shared public, bg, app and log folders under the root, then the user folder with
     * head, bighead, voice, img, vedio, thumb and FileRecv inside. The jid argument is only
     * logged, so every jid gets the same folder.
     */
    public static boolean createWorkingFolder(String jid) {
        boolean bResult = false;
        Log.v("MyFileUtils", "createWorkingFolder jid :" + jid);

        try {
            // Shared state changes before any directory is made, so the getters switch to the user
            // folder even when a mkdir fails quietly; only a thrown exception restores "tmpUser".
            currentFolder = File.separator + userDataFolder;
            String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
            Log.v("MyFileUtils", "createWorkingFolder currentFolder :" + currentFolder + "; rootPath :" + rootPath);
            File publicFolder = new File(rootPath + PUBFOLDER);
            if (!publicFolder.exists()) {
                publicFolder.mkdirs();
            }

            File bgFolder = new File(rootPath + BGFOLDER);
            if (!bgFolder.exists()) {
                bgFolder.mkdirs();
            }
            File appFolder = new File(rootPath + APP);
            if (!appFolder.exists()) {
                appFolder.mkdirs();
            }
            File fLog = new File(rootPath + LOG);
            if (!fLog.exists()) {
                fLog.mkdirs();
            }

            // mkdirs creates this parent and any missing ancestors; the subfolders below use
            // mkdir, which needs this folder to exist already.
            File jidFolder = new File(rootPath + currentFolder);
            if (!jidFolder.exists()) {
                jidFolder.mkdirs();
            }

            String headPath = rootPath + currentFolder + File.separator + HEADFOLDER;
            File headFolder = new File(headPath);
            if (!headFolder.exists()) {
                headFolder.mkdir();
            }

            headPath = rootPath + currentFolder + File.separator + BIGHEADFOLDER;
            headFolder = new File(headPath);
            if (!headFolder.exists()) {
                headFolder.mkdir();
            }

            String voicePath = rootPath + currentFolder + File.separator + VOICEFOLDER;
            File voiceFolder = new File(voicePath);
            if (!voiceFolder.exists()) {
                voiceFolder.mkdir();
            }

            String imgPath = rootPath + currentFolder + File.separator + PICTUREFOLDER;
            File imgFolder = new File(imgPath);
            if (!imgFolder.exists()) {
                imgFolder.mkdir();
            }



            String vedioPath = rootPath + currentFolder + File.separator + VEDIOFOLDER;
            File vedioFolder = new File(vedioPath);
            if (!vedioFolder.exists()) {
                vedioFolder.mkdir();
            }


            String thumbPath = rootPath + currentFolder + File.separator + THUMBFOLDER;
            File thumbFolder = new File(thumbPath);
            if (!thumbFolder.exists()) {
                thumbFolder.mkdir();
            }



            String filePath = rootPath + currentFolder + File.separator + FILERECEFILE;
            File fileFolder = new File(filePath);
            if (!fileFolder.exists()) {
                fileFolder.mkdir();
            }



            // true means no exception was thrown; the mkdir and mkdirs results are not checked.
            bResult = true;
        } catch (Exception ex) {
            currentFolder = "tmpUser";
            bResult = false;

        }
        return bResult;
    }


    /**
     * Only builds a string; nothing is created. The jid is used as the file name as given, e.g.
     * root + "/userdatas/head/" + jid after createWorkingFolder. The thumb, img, voice and vedio
     * getters below follow the same shape.
     */
    public static String getUserAvatarPath(String jid) {
        String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
        return rootPath + currentFolder + File.separator + HEADFOLDER + File.separator + jid;
    }

    public static String getUserBigAvatarPath(String jid) {
        String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
        return rootPath + currentFolder + File.separator + BIGHEADFOLDER + File.separator + jid;
    }

    public static String getThumbFilePath(String jid) {
        String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
        return rootPath + currentFolder + File.separator + THUMBFOLDER + File.separator + jid;
    }

    public static String getPictureFilePath(String jid) {
        String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
        return rootPath + currentFolder + File.separator + PICTUREFOLDER + File.separator + jid;
    }

    public static String getVoiceFilePath(String jid) {
        String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
        return rootPath + currentFolder + File.separator + VOICEFOLDER + File.separator + jid;
    }

    public static String getVedioFilePath(String jid) {
        String rootPath = SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator;
        return rootPath + currentFolder + File.separator + VEDIOFOLDER + File.separator + jid;
    }

    /**
     * Shared rather than per user: currentFolder is skipped, and the result ends with a separator
     * for appending a file name.
     */
    public static String getLogFilePath() {
        return SDCardUtils.getSDCardDir() + File.separator + appFolder + File.separator + LOG+ File.separator;
    }



    //新建目录
    public static void createDir(String destDirName) {
        File dir = new File(destDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    //复制文件
    public static boolean CopyFileFromTo(String SourceFilePathName, String destDirName, String FileName) {
        // Creates the destination directory, deletes any existing target with that name, then
        // copies in 8 KB chunks. Only IOException is caught, so a missing source gives
        // FileNotFoundException and returns false.
        try {
            createDir(destDirName);
            File ToFile = new File(destDirName + "/" + FileName);
            if (ToFile.exists()) {
                ToFile.delete();
            }
            FileInputStream fis = new FileInputStream(SourceFilePathName);
            FileOutputStream fos = new FileOutputStream(destDirName + "/" + FileName);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            fis.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyDir(String sourceDir, String destDir) {
        // true only says that sourceDir was an existing directory; copy failures below are
        // printed, not returned.
        boolean success = false;

        File fileSourceFile = new File(sourceDir);
        if (fileSourceFile.exists() && fileSourceFile.isDirectory()) {
            File fileDestFile = new File(destDir);
            if (!fileDestFile.exists()) {

                createDir(destDir);
            }
            copyDir(fileSourceFile, fileDestFile);
            success = true;
        }
        return success;
    }

    private static void copyDir(File sourceFile, File destFile) {
        // Alternates with the public overload: each subdirectory goes through copyDir(String,
        // String), which creates the matching destination directory before descending.
        for (File file : sourceFile.listFiles()) {
            if (file.isFile()) {
                StringBuilder sbDest = new StringBuilder(destFile.getPath()).append("/").append(file.getName());
                File newFile = new File(sbDest.toString());
                copyFileToFile(file, newFile);
            } else if (file.isDirectory()) {
                StringBuilder sbDest = new StringBuilder(destFile.getPath()).append("/").append(file.getName());
                copyDir(file.getPath(), sbDest.toString());
            }
        }
    }

    private static void copyFileToFile(File fileSourceFile, File newFile) {
        // FileOutputStream truncates an existing newFile on open; any error is printed and
        // swallowed.
        try {
            FileInputStream fis = new FileInputStream(fileSourceFile);
            FileOutputStream fos = new FileOutputStream(newFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts, so read-only mounts and every other state give false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    public static boolean validateIsOverLimit(String path, long maxSize) {
        // A maxSize of 0 disables the check, and a missing file is never over. The comparison is
        // strict: with maxSize 1024, a length of 1024 gives false and 1025 gives true.
        boolean isOverLimit = false;
        if (0 != maxSize) {
            File file = new File(path);
            if (file.exists()) {
                long length = file.length();
                if (length > maxSize) {
                    isOverLimit = true;
                }
            }
        }

        return isOverLimit;
    }

    public static List<FileBean> getSDCardFiles(final Context mContext, final List<String> mFileTypes) {
        // Walks all of external storage through getFileName. The result is null when the root
        // cannot be listed, and an empty list after a toast when storage is not mounted; the toast
        // needs a Looper thread.
        List<FileBean> mFiles = new ArrayList<>();
        if (isExternalStorageWritable()) {
            File sdCardFile = Environment.getExternalStorageDirectory();
            File sdFile = new File(sdCardFile.getPath());
            File[] numFile = sdFile.listFiles();
            if (numFile == null) return null;
            if (numFile.length > 0) {
                getFileName(numFile, mFiles, mFileTypes);
            }
        } else {
            Toast.makeText(mContext, "无法识别SD卡", Toast.LENGTH_SHORT).show();
        }
        return mFiles;
    }

    /**
     * 获取sd卡所有文件路径
     *
     * @param files
     */
    public static List<FileBean> getFileName(File[] files, List<FileBean> mfiles, List<String> mFileTypes) {
        // Appends to mfiles and returns that same list; a null array is skipped. Matching is a
        // case-sensitive endsWith that does not stop at the first hit, so types ["txt", ".txt"]
        // add "a.txt" twice. A null or empty type list adds every file.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getFileName(file.listFiles(), mfiles, mFileTypes);
                } else {
                    if (mFileTypes != null && mFileTypes.size() > 0) {
                        for (String fileTpe : mFileTypes) {
                            if (file.getName().endsWith(fileTpe)) {
                                FileBean mFileBean = new FileBean();
                                mFileBean.setName(file.getName());
                                mFileBean.setPath(file.getPath());
                                mfiles.add(mFileBean);
                            }
                        }
                    } else {
                        FileBean mFileBean = new FileBean();
                        mFileBean.setName(file.getName());
                        mFileBean.setPath(file.getPath());
                        mfiles.add(mFileBean);
                    }
                }
            }
        }
        return mfiles;
    }

    public static byte[] getFileByte(File file) {
        // Reads the whole file into memory and returns null if opening or reading fails; 1000 is
        // only the starting capacity.
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1024];
            int n;
            while ((n = fileInputStream.read(b)) != -1) {
                out.write(b, 0, n);
            }
            fileInputStream.close();
            out.close();
            return out.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取指定类型的文件集合
     *
     * @param context
     * @param extension
     * @return
     */

    public static List<FileBean> getSpecificTypeOfFile(Context context, List<String> extension) {

        // One "DATA LIKE ?" per extension, joined by OR, with "%." + extension as its argument.
        // For example, ["pdf", "doc"] gives two clauses with args "%.pdf" and "%.doc", so
        // extensions must come without a leading dot.
        List<FileBean> mFiles = new ArrayList<>();
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        String selection = "";
        String[] selectionArgs = new String[extension.size()];
        for (int i = 0; i < extension.size(); i++) {
            if (i != 0) {
                selection = selection + " OR ";  //每个sql条件直接加 “OR”
            }
            selection = selection + MediaStore.Files.FileColumns.DATA
                    + " LIKE ?";
            selectionArgs[i] = "%." + extension.get(i);
        }
        // With no ASC or DESC, the provider's SQL sorts ascending, oldest first.
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED; //排序
        Cursor query = context.getContentResolver().query(
                Uri.parse("content://media/external/file"),//内容提供者的字段
                projection,//要查询的列
                selection,//sql语句where之后的语句
                selectionArgs,//?占位符代表的数据
                sortOrder);// 排序
        if (query != null) {
            if (query.moveToFirst()) {
                int dataindex = query
                        .getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeindex = query
                        .getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                do {
                    int size = query.getInt(sizeindex);//当前文件的大小
                    String path = query.getString(dataindex);// 当前文件的绝对路径
                    // Zero-size rows are skipped; the name is the text after the last '/' in the
                    // stored path.
                    if (size > 0) {
                        FileBean mFileBean = new FileBean();
                        String[] name = path.split("/");
                        mFileBean.setName(name[name.length - 1]);
                        mFileBean.setPath(path);
                        mFiles.add(mFileBean);
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        return mFiles;
    }

    /**
     * 删除文件夹
     *
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        try {
            // Empties the folder first, because File.delete removes only an empty directory; the
            // final delete's result is ignored.
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath;
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {
        // Returns false for a missing path or a plain file. Otherwise it deletes files at this
        // level and, for each subdirectory, recurses and then removes it. true means only that a
        // subdirectory was found: a folder holding just files returns false after emptying it.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (String temp1 : tempList) {
            // Accepts the path with or without a trailing separator; the recursive calls always
            // join with "/".
            if (path.endsWith(File.separator)) {
                temp = new File(path + temp1);
            } else {
                temp = new File(path + File.separator + temp1);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + temp1);//先删除文件夹里面的文件
                delFolder(path + "/" + temp1);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }
}
