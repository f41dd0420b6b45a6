// Stand-in for WorkManager's WorkSpec (renamed spec.WorkSpecModel in the app's build); the same work
// spec as q0.m_2, made by request.WorkRequestBuilder.
package spec;

import androidx.work.Logger;

public final class WorkSpecModel extends q0.m_2 {
    public static final String TAG = Logger.tagWithPrefix("WorkSpec");

    public WorkSpecModel(String id, String workerClassName) {
        super(id, workerClassName);
    }
}
