// Stand-in for WorkManager's Logger (renamed h0.r_2 in the app's build); hands on to the real
// androidx.work.Logger.
package h0;

import androidx.work.Logger;

public final class r_2 {
    private static final r_2 INSTANCE = new r_2();

    private r_2() {
    }

    /** get */
    public static r_2 d() {
        return INSTANCE;
    }

    /** info */
    public final void e(String tag, String message) {
        Logger.get().info(tag, message);
    }
}
