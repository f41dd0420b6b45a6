// Stand-in for WorkManager's Processor (renamed workimpl.WorkerTask in the app's build): the work
// specs being run, keyed by id, and the listeners told when one has run. The real scheduling of the
// app's work is done by the real androidx.work.WorkManager (see scheduling.WorkEnqueuer).
package workimpl;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WorkerTask {
    public static final String TAG = Logger.tagWithPrefix("Processor");
    public final Object lock = new Object();
    public final List listeners = new ArrayList();
    private final HashMap<String, WorkerSpec> specs = new HashMap<>();

    public final WorkerSpec getSpec(String workSpecId) {
        return specs.get(workSpecId);
    }

    public final WorkerSpec remove(String workSpecId) {
        return specs.remove(workSpecId);
    }

    /** Starts the work of the token with the runtime extras. */
    public abstract boolean schedule(WorkerRequest request, work.Constraints extras);
}
