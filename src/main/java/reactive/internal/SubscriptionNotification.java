/*
 * Serializable wrapper holding a FlowSubscription as a value. It does not override equals, so two
 * wrappers are equal only when they are the same object.
 */
package reactive.internal;

import java.io.Serializable;

import streams.FlowSubscription;

public final class SubscriptionNotification implements Serializable {
    public final FlowSubscription subscription;

    public SubscriptionNotification(FlowSubscription s) {
        subscription = s;
    }

    @Override
    public final String toString() {
        return "NotificationLite.Subscription[" + subscription + "]";
    }
}
