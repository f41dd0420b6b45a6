package app.util;

import android.content.Context;
import android.os.IBinder;
import android.os.Process;

import java.lang.reflect.Method;

import logging.LoggerFactory;

/**
 * Marks the app process important (foreground) or not through the activity manager's hidden
 * setProcessImportant, keyed by a service binder; where the platform has no such call the request
 * is only logged.
 */
public final class ProcessUtils {
    public static final AppLogger logger = LoggerFactory.create("ProcessUtils", "UTILS");

    private ProcessUtils() {
    }

    public static void setProcessForeground(Context context, IBinder token, boolean foreground) {
        try {
            Object activityManager = Class.forName("android.app.ActivityManager").getMethod("getService").invoke(null);
            if (activityManager == null) {
                logger.logWarning("setProcessForeground", "no activity manager service");
                return;
            }
            Method method = activityManager.getClass().getMethod("setProcessImportant", IBinder.class, int.class, boolean.class, String.class);
            method.invoke(activityManager, token, Process.myPid(), foreground, context.getPackageName());
            logger.logDebug("setProcessForeground", "foreground = " + foreground);
        } catch (Throwable e) {
            logger.logWarning("setProcessForeground", "not supported: " + e);
        }
    }
}
