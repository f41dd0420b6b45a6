// Stand-in for WorkManager's WorkerWrapper (renamed i0.D_2 in the app's build): runs the worker of one
// work spec.
package i0;

public final class D_2 {
    /** workSpec */
    public final q0.m_2 a;

    public D_2(q0.m_2 workSpec) {
        this.a = workSpec;
    }
}
