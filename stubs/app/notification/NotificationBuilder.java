// Stand-in for androidx.core's NotificationCompat.Builder (renamed app.notification.NotificationBuilder
// in the app's build); hands on to it for the length limit of notification texts.
package app.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public abstract class NotificationBuilder extends NotificationCompat.Builder {
    protected NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }

    /** The text cut to the length a notification keeps. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return NotificationCompat.Builder.limitCharSequenceLength(text);
    }
}
