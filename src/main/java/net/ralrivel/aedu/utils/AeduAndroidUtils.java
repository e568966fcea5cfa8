/*
 * Reports whether a service with the given class name is running, by scanning the running-service
 * list that the system ActivityManager returns.
 */
package net.ralrivel.aedu.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Android工具
 */
public class AeduAndroidUtils {
    //判断服务是否在运行
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Integer.MAX_VALUE asks for every running service; the loop returns true on the first
            // exact class-name match and false if none matches.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
