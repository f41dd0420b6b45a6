// Stand-in for the log tag of WorkManager's Schedulers (renamed app.workruntime.SchedulerSupport in
// the app's build).
package app.workruntime;

import androidx.work.Logger;

public final class SchedulerSupport {
    public static final String tag = Logger.tagWithPrefix("Schedulers");

    private SchedulerSupport() {
    }
}
