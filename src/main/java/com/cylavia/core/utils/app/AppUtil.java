/*
 * Checks whether a package owns the top activity of the most recent running task.
 */
package com.cylavia.core.utils.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * @description app信息工具类
 */
public class AppUtil {


    /**
     * 返回app 是否位于当前任务栈顶
     * @param context 上下文
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Only one task is requested. A SecurityException from this call is printed, and the
            // method then returns false.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            ComponentName componentName = runningTasks.get(0).topActivity;

            // A null or empty package name gives false, even when a top activity is found.
            return !TextUtils.isEmpty(packageName) && packageName.equals(componentName.getPackageName());
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return false;
    }

}
