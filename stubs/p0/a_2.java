// Stand-in for WorkManager's SystemForegroundDispatcher (renamed p0.a_2 in the app's build): builds
// the intent that starts the real androidx.work.impl.foreground.SystemForegroundService in the
// foreground for one work spec.
package p0;

import android.content.Context;
import android.content.Intent;

import androidx.work.Logger;
import androidx.work.impl.foreground.SystemForegroundService;

public final class a_2 {
    public static final String k = Logger.tagWithPrefix("SystemFgDispatcher");

    private a_2() {
    }

    /** createStartForegroundIntent */
    public static Intent a(Context context, q0.h id, h0.i_2 info) {
        Intent intent = new Intent(context, SystemForegroundService.class);
        intent.setAction("ACTION_START_FOREGROUND");
        intent.putExtra("KEY_WORKSPEC_ID", id.a);
        intent.putExtra("KEY_GENERATION", id.b);
        intent.putExtra("KEY_NOTIFICATION_ID", info.a);
        intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", info.b);
        intent.putExtra("KEY_NOTIFICATION", info.c);
        return intent;
    }
}
