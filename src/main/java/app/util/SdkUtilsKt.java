package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SemSystemProperties;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import logging.LoggerFactory;

/**
 * Top-level helpers of the app's SdkUtils.kt: device and region checks, intent extras across SDK
 * levels, and the platform's data-level file move.
 */
public final class SdkUtilsKt {
    public static final AppLogger logger = LoggerFactory.create("SdkUtils", "UTILS");

    /** Runs tasks on the calling thread. */
    public static final Executor executor = Runnable::run;

    private SdkUtilsKt() {
    }

    /** Engineering and user-debug builds are the development devices (ro.product_ship false). */
    public static boolean isDevelopmentDevice() {
        return !DeviceProfile.isProductShip();
    }

    /** The CSC sales code of the device, "" when unknown. */
    public static String getSalesCode() {
        String code = SemSystemProperties.get("ro.csc.sales_code");
        return code == null ? "" : code;
    }

    /** True on devices sold for mainland China. */
    public static boolean isChinaRegion() {
        String country = SemSystemProperties.get("ro.csc.country_code");
        return "CHINA".equalsIgnoreCase(country);
    }

    /** The last path segment, e.g. "/a/b/c.jpg" gives "c.jpg". */
    public static String getNameFromPath(String path) {
        int slash = path.lastIndexOf('/');
        return slash == -1 ? path : path.substring(slash + 1);
    }

    /** Intent.getParcelableExtra with the typed form from Android 13 on. */
    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T getParcelableExtraCompat(Intent intent, String name, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= 33) {
            return intent.getParcelableExtra(name, clazz);
        }
        Parcelable value = intent.getParcelableExtra(name);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    /** Notes a received file in the log; the path is masked on ship builds. */
    public static void logFileReceived(Context context, String path) {
        logger.logInfo("logFileReceived", "file received : " + MaskUtils.maskPathIfNeeded(path) + " [" + context.getPackageName() + "]");
    }

    /**
     * Moves a file between two /data/media paths through the platform's semMoveFileAtData, which
     * only device-maker builds have; elsewhere the same move is done on the equivalent paths of the
     * external storage.
     */
    public static boolean moveFileAtData(StorageManager storageManager, String source, String target) {
        return moveAtData(storageManager, "semMoveFileAtData", source, target);
    }

    /** As moveFileAtData, for Android 12 and 13 where the platform method is hidden (mvFileAtData). */
    public static boolean moveFileAtDataReflective(StorageManager storageManager, String source, String target) {
        return moveAtData(storageManager, "mvFileAtData", source, target);
    }

    private static boolean moveAtData(StorageManager storageManager, String methodName, String source, String target) {
        if (storageManager != null) {
            try {
                Method method = storageManager.getClass().getMethod(methodName, String.class, String.class);
                Object result = method.invoke(storageManager, source, target);
                if (result instanceof Boolean) {
                    return (Boolean) result;
                }
                if (result instanceof Integer) {
                    return (Integer) result == 0;
                }
                return true;
            } catch (NoSuchMethodException e) {
                // Not a device-maker build: fall through to the plain move.
            } catch (Exception e) {
                logger.logErrorWithThrowable("moveFileAtData", methodName + " failed", e);
                return false;
            }
        }
        File from = new File(toStoragePath(source));
        File to = new File(toStoragePath(target));
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return from.renameTo(to);
    }

    /** Undoes CacheHelper.toMediaPath: /data/media is the parent of the external storage. */
    private static String toStoragePath(String path) {
        File external = Environment.getExternalStorageDirectory();
        String parent = external != null ? external.getParent() : null;
        if (parent != null && path.startsWith("/data/media")) {
            return parent + path.substring("/data/media".length());
        }
        return path;
    }
}
