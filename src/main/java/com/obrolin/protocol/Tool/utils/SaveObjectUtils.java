/*
 * Saves UploadPicUtils objects to files on external storage with Java serialization, reads them
 * back so failed uploads can be retried, and deletes those files by path. Each method does nothing
 * unless external storage is mounted; in that case the write returns false and the read returns
 * null.
 */
package com.obrolin.protocol.Tool.utils;

import android.os.Environment;

import com.obrolin.util.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class SaveObjectUtils {
    private static final String TAG="SaveObjectUtils";

    /**
     * Returns true only after writeObject and both closes finish; an existing file at path is
     * overwritten, and an I/O error yields false.
     */
    public static boolean writObjectIntoSDcard(String path, UploadPicUtils bean) {
        boolean isSave=false;
        //判断sd卡是否存在
        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            File file=new File(path);
            try{
                FileOutputStream fos=new FileOutputStream(file);
                ObjectOutputStream oos=new ObjectOutputStream(fos);
                //UploadPicUtils需实现Serializable接口
                oos.writeObject(bean);
                fos.close();
                oos.close();
                return true;
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return isSave;
    }

    /**
     * Returns null when the file is missing, the stream is corrupted or the class cannot be
     * resolved.
     */
    public static UploadPicUtils readObjectFromSdCard(String path) {
        UploadPicUtils bean=null;
        //读取文件同样需要判断sd卡是否存在
        if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            File file=new File(path);
            L.e("readObjectFromSdCard",path);
            try{
                FileInputStream fis=new FileInputStream(file);
                ObjectInputStream ois=new ObjectInputStream(fis);
                bean=(UploadPicUtils) ois.readObject();
                fis.close();
                ois.close();
            }catch(StreamCorruptedException e){
                e.printStackTrace();
            }catch(OptionalDataException e){
                e.printStackTrace();
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * key is used directly as a file path; a null key or a missing file is ignored, and the result
     * of delete is not checked.
     */
    public static void deleteObject(String key){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            if (key != null) {
                File file = new File(key);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
