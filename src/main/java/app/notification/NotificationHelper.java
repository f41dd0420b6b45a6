/*
 * Wraps the platform NotificationManager, fetched at construction through the given context's
 * "notification" system service and kept in a final field.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.ContextWrapper;

import java.util.HashSet;

public final class NotificationHelper {

    static {
        new HashSet<>();
    }

    public final NotificationManager notificationManager;

    public NotificationHelper(ContextWrapper context) {
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
    }
}
