// Stand-in for kotlinx.coroutines' REUSABLE_CLAIMED marker of DispatchedContinuation (renamed
// dispatch.ContinuationState in the app's build), on the app's own copy of the coroutine classes.
package dispatch;

public final class ContinuationState {
    /** Held in a dispatched continuation's state while a reuse of it is still being decided. */
    public static final Object UNDECIDED = new Object() {
        @Override
        public String toString() {
            return "REUSABLE_CLAIMED";
        }
    };

    private ContinuationState() {
    }
}
