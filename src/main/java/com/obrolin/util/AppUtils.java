/*
 * Static helpers that turn millisecond timestamps into display strings, build cache and media
 * folder paths from the application context, read the app's label and version from its package
 * info, count days between two timestamps, and make random digit strings. The millisecondsTo*
 * converters share the static SimpleDateFormat fields, so changing a pattern there changes every
 * caller that uses it. Some converters shift the instant before formatting and others do not, so
 * pick the one whose shift matches the input.
 */
package com.obrolin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obrolin.base.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Each formatter is built once at class load with the default locale and time zone, and is
     * reused by the converter methods below.
     */
    public static SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd");            //普通年月日
    public static SimpleDateFormat dateFormateOne = new SimpleDateFormat("yyyy/MM/dd");            //普通年月日
    public static SimpleDateFormat dateFormateTwo = new SimpleDateFormat("HH:mm");                 //普通时间
    public static SimpleDateFormat dateFormateThree = new SimpleDateFormat("yyyy-MM-dd EEEE");     //带星期的年月日
    public static SimpleDateFormat dateFormateFour = new SimpleDateFormat("yyyy-MM-dd HH:mm");     //年月日+时间
    public static SimpleDateFormat dateFormateFive = new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); //年月日时分
    public static SimpleDateFormat dateFormateSix = new SimpleDateFormat("MM-dd");        //月日
    public static SimpleDateFormat dateFormateSeven = new SimpleDateFormat("MM月dd日");    //月日
    public static SimpleDateFormat dateFormateEight = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     //年月日+时间

    private AppUtils() {
    }

    private static AppUtils mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object after that; every other
     * member is static, so the instance holds no state of its own.
     */
    public static AppUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AppUtils();
        }
        return mInstance;
    }

    /**
     * Uses the app's external cache dir when it is available, and otherwise a "com.obrolin" folder
     * at the external storage root. It returns the path only and creates no directories. The
     * result ends in temp/share/IMAGE.
     */
    public static String getTempImageSavePath() {
        String path;

        if (App.getContext().getExternalCacheDir() == null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "com.obrolin";
        } else {
            path = App.getContext().getExternalCacheDir().getAbsolutePath();
        }
        return path + File.separator + "temp" + File.separator + "share" + File.separator + "IMAGE";
    }

    /**
     * Builds the same base path as getTempImageSavePath but ends in temp/share/VIDEO. It creates
     * nothing on disk.
     */
    public static String getTempVideoSavePath() {
        String path;
        if (App.getContext().getExternalCacheDir() == null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "com.obrolin";
        } else {
            path = App.getContext().getExternalCacheDir().getAbsolutePath();
        }
        return path + File.separator + "temp" + File.separator + "share" + File.separator + "VIDEO";
    }

    /**
     * Creates DCIM/com.obrolin on first use, and returns the path whether or not mkdirs succeeded.
     */
    public static String getVideoSavePath() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "com.obrolin");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取应用程序名称
     *
     * @param context 上下文
     * @return 应用程序名称
     */
    public static String getAppName(Context context) {
        // Resolves the label through its resource id. It returns null when the package lookup
        // throws NameNotFoundException.
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取应用程序版本名称
     *
     * @param context 上下文
     * @return 应用程序版本名称
     */
    public static String getVersionName(Context context) {
        // AutoUpdateManager sends this versionName to the server and also uses it to name the
        // downloaded APK. It is null if the lookup fails.
        String version = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 返回当前时间  yyyy-MM-dd
     */
    public static String getCurrentDate() {
        // Uses its own formatter instead of the shared dateFormate. The output pattern is the
        // same, formatted in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String millisecondsToDate(long milliseconds) {
        // Moves the instant back 28,800,000 ms, which is eight hours, before formatting. For
        // example, an input of 28800000 formats the epoch instant 0.
        return dateFormate.format(new Date(milliseconds - 28800000));
    }

    public static String millisecondsToDateOne(long milliseconds) {
        // Applies the same eight-hour backward shift as millisecondsToDate, but uses slashes as
        // the separator.
        return dateFormateOne.format(new Date(milliseconds - 28800000));
    }

    public static String millisecondsToTime(long milliseconds) {
        // Formats the instant as given, with no shift, unlike the date converters above.
        return dateFormateTwo.format(new Date(milliseconds));
    }

    public static String millisecondsToDateAndWeek(long milliseconds) {
        // No shift; EEEE adds the weekday name in the default locale.
        return dateFormateThree.format(new Date(milliseconds));
    }

    public static String millisecondsToDateAndTime(long milliseconds) {
        // Applies the eight-hour backward shift, so the HH:mm part reads eight hours earlier than
        // millisecondsToDateAndTimeThree would show for the same input.
        return dateFormateFour.format(new Date(milliseconds - 28800000));
    }

    public static String millisecondsToDateAndTimeTwo(long milliseconds) {
        // No shift; BitmapFunction stamps this unshifted seconds format onto images.
        return dateFormateFive.format(new Date(milliseconds));
    }

    public static String millisecondsToDateAndTimeThree(long milliseconds) {
        return dateFormateEight.format(new Date(milliseconds));
    }

    public static String millisecondsToMonth(long milliseconds) {
        // Applies the eight-hour backward shift and shows only the month and day.
        return dateFormateSeven.format(new Date(milliseconds - 28800000));
    }

    /**
     * Both fields are overwritten on every call to mGetRelativeDay and are read only inside it, so
     * concurrent callers share them.
     */
    static Long startMillis;
    static Long endMillis;

    /**
     * 计算时间差
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public static String mGetRelativeDay(String startTime, String endTime) {
        startMillis = Long.parseLong(startTime);
        endMillis = Long.parseLong(endTime);
        // Integer division truncates toward zero, then 1 is added so both end days count. A start
        // of 0 and an end of 86,400,000 gives 1 + 1 = 2. Equal values give 1. An end 43,200,000
        // before the start gives 0 + 1 = 1. Non-numeric strings throw NumberFormatException.
        long days = (endMillis - startMillis) / (1000 * 60 * 60 * 24) + 1;
        return days + "";
    }

    /**
     * 获取几位随机字符串
     */
    public static final String getRandomString(int n) {
        // Appends n digits, each Math.random()*10 truncated to 0–9. For n of zero or less the
        // result is "".
        String s = "";
        for (int i = 0; i < n; i++) {
            double r = Math.random() * 10;
            s += String.valueOf((int) r);
        }
        return s;
    }

}
