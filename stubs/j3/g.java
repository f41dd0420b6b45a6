// Stand-in for Kotlin's Intrinsics (named j3.g in the app's build); hands on to
// kotlin.jvm.internal.Intrinsics.
package j3;

public final class g {
    private g() {
    }

    /** areEqual */
    public static boolean a(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.areEqual(a, b);
    }

    /** checkNotNull */
    public static void b(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    /** checkNotNullExpressionValue */
    public static void d(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNullParameter */
    public static void e(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** compare */
    public static int f(int a, int b) {
        return kotlin.jvm.internal.Intrinsics.compare(a, b);
    }

    /** throwUninitializedPropertyAccessException */
    public static void i(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
