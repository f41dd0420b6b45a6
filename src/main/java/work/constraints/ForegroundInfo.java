/*
 * Immutable value pairing a notification id and foreground service type with the Notification to
 * show, with equality and hashing covering all three fields.
 */
package work.constraints;

import android.app.Notification;

public final class ForegroundInfo {
    public final int mNotificationId;
    public final int mForegroundServiceType;
    public final Notification mNotification;

    /**
     * Arguments come as id, then service type, then notification, which differs from the field
     * declaration order.
     */
    public ForegroundInfo(int notificationId, int foregroundServiceType, Notification notification) {
        mNotificationId = notificationId;
        mNotification = notification;
        mForegroundServiceType = foregroundServiceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ForegroundInfo that = (ForegroundInfo) o;
        if (mNotificationId != that.mNotificationId) return false;
        if (mForegroundServiceType != that.mForegroundServiceType) return false;
        // A null mNotification makes this throw NullPointerException once both int fields match.
        return mNotification.equals(that.mNotification);
    }

    @Override
    public int hashCode() {
        int result = mNotificationId;
        result = 31 * result + mForegroundServiceType;
        // For example, id 1 and type 0 give 31*1+0 = 31, then 31*31 = 961 plus the notification's
        // hash.
        result = 31 * result + mNotification.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ForegroundInfo{" +
                "mNotificationId=" + mNotificationId +
                ", mForegroundServiceType=" + mForegroundServiceType +
                ", mNotification=" + mNotification +
                '}';
    }
}
