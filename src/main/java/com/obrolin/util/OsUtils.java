/*
 * Scans running app processes for the given pid and returns its name, or null if the list is null
 * or has no match. On current Android releases the list covers only the caller's own processes.
 */
package com.obrolin.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class OsUtils {
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
