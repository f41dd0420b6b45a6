// Stand-in for WorkManager's WorkerWrapper (renamed workimpl.WorkerSpec in the app's build): runs the
// worker of one work spec.
package workimpl;

public final class WorkerSpec {
    public final q0.m_2 workSpec;

    public WorkerSpec(q0.m_2 workSpec) {
        this.workSpec = workSpec;
    }
}
