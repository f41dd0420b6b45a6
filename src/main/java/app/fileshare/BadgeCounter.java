package app.fileshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.util.AppLogger;
import logging.LoggerFactory;

/**
 * The app's badge count on the launcher icon, as the device's badge provider keeps it: read from
 * content://com.sec.badge/apps and set with the BADGE_COUNT_UPDATE broadcast the launcher listens
 * to.
 */
public final class BadgeCounter {
    public static final AppLogger LOG = LoggerFactory.getLogger("BadgeCounter", "FSA");
    public static final Uri BADGE_URI = Uri.parse("content://com.sec.badge/apps");

    private BadgeCounter() {
    }

    /** The count the launcher shows for this package; 0 when there is none or no badge provider. */
    public static int getCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(BADGE_URI, new String[]{"badgecount"}, "package=?",
                new String[]{context.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            LOG.logWarning("getCount", "no badge provider: " + e);
        }
        return 0;
    }

    /** Asks the launcher to show count on the app icon. */
    public static void setCount(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        if (component != null) {
            intent.putExtra("badge_count_class_name", component.getClassName());
        }
        LOG.logInfoVerbose("setCount", "count " + count);
        context.sendBroadcast(intent);
    }
}
