/*
 * Unrelated static helpers: main-thread and resource lookups, string trimming and case-insensitive
 * search, setting a reflected field from a string, hiding the soft keyboard, downloading an image
 * URL into the external cache as a PNG, and checking installed packages. The only shared state is
 * imageIndex, which createStableImageFile increments so each saved image gets a new file name.
 */
package com.obrolin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrolin.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTool {

    public static String IMAGE_NAME = "hsyx";

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper and so false.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    public static String getString(int id) {
        return App.getContext().getString(id);
    }


    /**
     * Only an exact trailing "()" is cut, from the last '('. For example, "foo()" becomes "foo"
     * and "a(b)()" becomes "a(b)", while "foo(x)" and null come back unchanged.
     */
    public static String removeTailParentheses(String param) {
        String result = param;
        if (null != result) {
            final String parentheses = "()";
            if(result.endsWith(parentheses)) {
                int lastcharAt = result.lastIndexOf('(');
                result = result.substring(0, lastcharAt);
            }
        }
        return result;
    }

    /**
     * 按字段类型转换字符串值并设置到对象的字段上
     * @param model
     * @param field
     * @param fieldValue
     * @throws IllegalAccessException
     */

    public static void injectValueByFieldType(Object model, Field field, String fieldValue) throws IllegalAccessException {
        // Converts by primitive type name only; wrappers such as Integer, and char, fall through
        // with the raw string, so field.set throws IllegalArgumentException for any field that
        // cannot hold a String. Numeric parses throw NumberFormatException, and parseBoolean gives
        // false for anything but "true" in any case. The field must already be accessible.
        Object result = fieldValue;
        switch( field.getType().getName() ) {
            case "boolean":
                result = Boolean.parseBoolean(fieldValue);
                break;
            case "byte":
                result = Byte.parseByte(fieldValue);
                break;
            case "short":
                result = Short.parseShort(fieldValue);
                break;
            case "int":
                result = Integer.parseInt(fieldValue);
                break;
            case "long":
                result = Long.parseLong(fieldValue);
                break;
            case "float":
                result = Float.parseFloat(fieldValue);
                break;
            case "double":
                result = Double.parseDouble(fieldValue);
                break;
        }
        field.set(model,result);
    }
    /**
     * close the virtual keyboard
     * @param currentFocusView -> most likely the current focus of view, need to use one.getWindowToken()
     */
    public static void hideKeyboard(View currentFocusView) {
        if( null != currentFocusView ) {
            IBinder iBinder = currentFocusView.getWindowToken();
            if( null != iBinder ) {
                InputMethodManager im = (InputMethodManager) currentFocusView.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if( null != im )
                    im.hideSoftInputFromWindow(iBinder, 0);
            }
        }
    }

    /**
     * 保存图片
     * @param ctx
     * @param image
     * @return
     */
    public static final File saveImageToSdCard(Context ctx, String image) {
        // Blocking network call, so it has to run off the main thread. Only a 200 response is
        // decoded and written as PNG, where the quality value has no effect. An undecodable body
        // makes bitmap null, and the exception that follows ends in a null result.
        boolean result = false;
        File destFile = null;
        try {
            destFile = MyTool.createStableImageFile(ctx);
            URL url = new URL(image);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                FileOutputStream fos = new FileOutputStream(destFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                result = true;
            }
            else
                destFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( false == result )
            destFile = null;
        return destFile;
    }
    /**
     * Starts at 0 in each process, so the first name is hsyx1.png and a later launch reuses
     * earlier names in the cache.
     */
    public static int imageIndex = 0;
    public static File createStableImageFile(Context ctx) throws IOException {
        imageIndex++;
        String filename = MyTool.IMAGE_NAME + imageIndex +".png";
        // getExternalCacheDir can return null when storage is unavailable, and a null parent makes
        // the file a bare relative name; nothing is created here.
        File storageDir = ctx.getExternalCacheDir();
        return new File(storageDir,filename);
    }

    //check whether the WeChat APP is installed.
    public static boolean isInstalledWXApp(Context ctx) {
        final String wxPerojectName = "com.tencent.mm";
        return isTargetAppInstalled(ctx, wxPerojectName);
    }

    public static boolean isTargetAppInstalled(Context ctx, String targetProjectName) {
        boolean result = false;
        PackageManager packageManager = ctx.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null) {
            for(PackageInfo info : pinfo) {
                if(info.packageName.equals(targetProjectName)) {
                    result = true;
                    break;
                }
            }
        }
       return result;
    }
    public static boolean containsIgnoreCase(String sourceString, String toFindString) {
        boolean result = false;
        if( sourceString != null && toFindString != null && toFindString.length() != 0) {
            // Pattern.LITERAL makes "." or "(" match themselves; without UNICODE_CASE, case
            // folding covers ASCII only. Null input or an empty search string gives false.
            Pattern pattern = Pattern.compile(toFindString, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
            Matcher matcher = pattern.matcher(sourceString);
            int count=0;
            while (matcher.find()) {
                count++;
            }
            if( count > 0)
                result = true;
        }
        return result;
    }


    public static String getExceptionMsg(Throwable t){

        // Unwraps one level: a RuntimeException wrapping IOException("disk") gives
        // "java.io.IOException: disk".
        return t.getCause()!=null?t.getCause().toString():t.toString();
    }

}
