// Stand-in for Kotlin's Intrinsics (named runtime.Checks in the app's build); hands on to
// kotlin.jvm.internal.Intrinsics.
package runtime;

public final class Checks {
    private Checks() {
    }

    public static boolean areEqual(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }
}
