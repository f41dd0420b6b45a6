// Stand-in for androidx.tracing.Trace (the tracing artifact is not on the class path); hands on to
// the platform android.os.Trace.
package androidx.tracing;

public final class Trace {
    private Trace() {
    }

    public static boolean isEnabled() {
        return android.os.Trace.isEnabled();
    }
}
