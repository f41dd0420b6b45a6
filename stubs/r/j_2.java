// Stand-in for CallbackToFutureAdapter.Resolver of androidx.concurrent-futures (renamed r.j_2 in the
// app's build): starts the work and hands it the completer.
package r;

public interface j_2 {
    /** attachCompleter: returns a tag that describes the work (used in toString only). */
    Object b(i_2 completer);
}
