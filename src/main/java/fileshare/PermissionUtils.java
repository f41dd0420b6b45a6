/*
 * Holds the permission groups a file-sharing permission screen works with, plus two helpers it
 * calls. One checks that a fixed package has been granted every permission in a list. The other
 * sends an explicit broadcast to one fixed receiver component, carrying extras that set both of
 * its service switches to false.
 */
package fileshare;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.aware.service.fileshare.permission.PermissionActivity;

import java.util.Iterator;
import java.util.List;

public abstract class PermissionUtils {


    /**
     * The basic set asks for location and the older storage permissions, while the extended set
     * replaces these with nearby Wi-Fi, per-media-type read and notification permissions.
     */
    public static final String[] basicPermissions = {
        "android.permission.READ_CONTACTS",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_MEDIA_LOCATION",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };

public static final String[] extendedPermissions = {
        "android.permission.READ_CONTACTS",
        "android.permission.ACCESS_MEDIA_LOCATION",
        "android.permission.NEARBY_WIFI_DEVICES",
        "android.permission.READ_MEDIA_IMAGES",
        "android.permission.READ_MEDIA_AUDIO",
        "android.permission.READ_MEDIA_VIDEO",
        "android.permission.POST_NOTIFICATIONS"};

public static final String[] backgroundPermissions = {"android.permission.ACCESS_BACKGROUND_LOCATION"};

public static boolean hasPermissions(PermissionActivity activity, List list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            // Stops at the first permission whose check result is not 0, the platform's granted
            // value, then logs it and returns false. An empty list returns true. The check is made
            // against the named package, not the activity's own.
            if (activity.getPackageManager().checkPermission(str, "com.samsung.android.aware.service") != 0) {
                Log.i("FSA-API", "checkPermissions : Don't have permission = [" + str + "]");
                return false;
            }
        }
        return true;
    }

    public static void sendVisibilityBroadcast(PermissionActivity activity) {
        Intent intent = new Intent("com.samsung.android.app.sharelive.UPDATE_VISIBILITY_STATE");
        intent.putExtra("enable_service", false);
        intent.putExtra("enable_uwb_service", false);
        intent.putExtra("calling_from", "com.samsung.android.aware.service");
        intent.setComponent(new ComponentName("com.samsung.android.app.sharelive", "com.samsung.android.app.sharelive.presentation.receiver.VisibilityStateReceiver"));
        intent.setFlags(268435456);
        Log.i("FSA-API", "sendBroadcastShareLiveVisibilityState");
        activity.sendBroadcast(intent);
    }

}
