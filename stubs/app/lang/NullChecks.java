// Stand-in for Kotlin's Intrinsics (named app.lang.NullChecks in the app's build); hands on to
// kotlin.jvm.internal.Intrinsics.
package app.lang;

public final class NullChecks {
    private NullChecks() {
    }

    public static void checkNotNull(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    /** checkNotNullParameter */
    public static void checkParameterNotNull(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }
}
