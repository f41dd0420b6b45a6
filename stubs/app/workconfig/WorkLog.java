// Stand-in for WorkManager's Logger (renamed app.workconfig.WorkLog in the app's build); hands on to
// the real androidx.work.Logger.
package app.workconfig;

import androidx.work.Logger;

public final class WorkLog {
    private WorkLog() {
    }

    public static Logger get() {
        return Logger.get();
    }
}
