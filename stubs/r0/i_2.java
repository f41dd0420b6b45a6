// Stand-in for WorkManager's WakeLocks (renamed r0.i_2 in the app's build): a partial wake lock tagged
// for WorkManager.
package r0;

import android.content.Context;
import android.os.PowerManager;

public final class i_2 {
    private i_2() {
    }

    /** newWakeLock */
    public static PowerManager.WakeLock a(Context context, String tag) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WorkManager: " + tag);
    }
}
