/*
 * Builds a notification action from a title and a PendingIntent, with a fixed resource icon, an
 * empty extras Bundle, generated replies allowed and showsUserInterface on; the title is passed
 * through NotificationBuilder's length limit before it is stored.
 */
package app.notification;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

public final class NotificationAction {

    public int iconResId;
    public IconCompat icon;
    public final CharSequence title;
    public final PendingIntent actionIntent;
    public final Bundle extras;
    public final boolean allowGeneratedReplies;
    public boolean showsUserInterface;

    public NotificationAction(String title, PendingIntent intent) {
        IconCompat compat = IconCompat.createWithResource(null, "", 2131165211);
        Bundle bundle = new Bundle();
        this.showsUserInterface = true;
        this.icon = compat;
        int type = compat.mType;
        // an unknown type (-1) is read from the platform icon; type 2 is a resource icon
        if (compat.getType() == 2) {
            this.iconResId = compat.getResId();
        }
        this.title = NotificationBuilder.limitCharSequenceLength(title);
        this.actionIntent = intent;
        this.extras = bundle;
        this.allowGeneratedReplies = true;
        this.showsUserInterface = true;
    }
}
