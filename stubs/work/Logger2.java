// Stand-in for WorkManager's Logger (renamed work.Logger2 in the app's build); hands on to the real
// androidx.work.Logger.
package work;

import androidx.work.Logger;

public final class Logger2 {
    private Logger2() {
    }

    public static Logger getInstance() {
        return Logger.get();
    }
}
