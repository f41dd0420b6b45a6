/*
 * Single-value completion marker that prints as a fixed label from toString.
 */
package reactive.internal;

public enum CompleteNotification {
    COMPLETE;
    
    @Override
    public final String toString() {
        return "NotificationLite.Complete";
    }
}
