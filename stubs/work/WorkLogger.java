// Stand-in for WorkManager's Logger (renamed work.WorkLogger in the app's build); hands on to the real
// androidx.work.Logger.
package work;

import androidx.work.Logger;

public final class WorkLogger {
    private WorkLogger() {
    }

    public static Logger get() {
        return Logger.get();
    }
}
