// Stand-in for WorkManager's ForegroundInfo (renamed h0.i_2 in the app's build).
package h0;

import android.app.Notification;

public final class i_2 {
    /** notification id */
    public final int a;
    /** foreground service type */
    public final int b;
    public final Notification c;

    public i_2(int notificationId, int foregroundServiceType, Notification notification) {
        this.a = notificationId;
        this.b = foregroundServiceType;
        this.c = notification;
    }
}
