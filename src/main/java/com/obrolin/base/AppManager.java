/*
 * Tracks open activities in a static stack, in the order they were added, so any code can find the
 * top one, look one up by class, or finish them all. finishActivity removes an activity from the
 * stack before finishing it, and AppExit relies on that removal to make progress.
 */
package com.obrolin.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Name: AppManager
 * Description:Activity栈管理
 */
public class AppManager {

    /**
     * Public and static, so it is shared by all callers and can be changed from outside this
     * class.
     */
    public static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（栈顶），栈为空时返回null
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty())
            return null;
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity（栈顶）
     */
    public void finishActivity() {
        // On an empty stack lastElement throws NoSuchElementException rather than returning null.
        finishActivity(activityStack.lastElement());
    }

    /**
     * 结束指定的Activity，并立即移出栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 获取栈中指定类的Activity
     */
    public Activity getDesignationActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Matches the exact runtime class, so a subclass of cls is not found; the search
            // starts at the bottom, so the oldest instance is returned when several exist.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 退出应用：结束所有Activity
     */
    public void AppExit(Context context) {
        try {
            // Each pass removes the top entry through finishActivity, so the loop ends once the
            // stack is empty; an exception stops the loop and leaves the remaining entries.
            while (!activityStack.isEmpty()) {
                finishActivity(activityStack.lastElement());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
