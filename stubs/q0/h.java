// Stand-in for WorkManager's WorkGenerationalId (renamed q0.h in the app's build): a work spec id and
// its generation.
package q0;

public final class h {
    /** workSpecId */
    public final String a;
    /** generation */
    public final int b;

    public h(String workSpecId, int generation) {
        this.a = workSpecId;
        this.b = generation;
    }
}
