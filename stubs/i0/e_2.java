// Stand-in for WorkManager's Processor (renamed i0.e_2 in the app's build): the workers running and
// those moved to the foreground, with the wake lock held while any is in the foreground.
package i0;

import android.content.Context;
import android.os.PowerManager;

import androidx.work.Logger;

import java.util.HashMap;

public final class e_2 {
    public static final String l = Logger.tagWithPrefix("Processor");
    /** foreground wake lock */
    public PowerManager.WakeLock a;
    /** application context */
    public final Context b;
    /** workers in the foreground, by work spec id */
    public final HashMap f = new HashMap();
    /** enqueued workers, by work spec id */
    public final HashMap g_2 = new HashMap();
    /** lock */
    public final Object k = new Object();

    public e_2(Context context) {
        this.b = context;
    }
}
