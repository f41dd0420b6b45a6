/*
 * Static helper that sets a notification action builder to not require device authentication.
 */
package app.notification;

import android.app.Notification;

public abstract class ActionBuilderHelper {
    public static void disableAuthenticationRequirement(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }
}
