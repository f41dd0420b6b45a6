// Stand-in for WorkManager's WorkForegroundUpdater (renamed r0.m_2 in the app's build): the processor
// that moves work to the foreground and the work specs it looks them up in.
package r0;

public final class m_2 {
    /** Looks a work spec up by id (WorkSpecDao.getWorkSpec). */
    public interface SpecLookup {
        q0.m_2 h(String id);
    }

    /** processor */
    public final i0.e_2 b;
    /** workSpecDao */
    public final SpecLookup c;

    public m_2(i0.e_2 processor, SpecLookup workSpecs) {
        this.b = processor;
        this.c = workSpecs;
    }
}
