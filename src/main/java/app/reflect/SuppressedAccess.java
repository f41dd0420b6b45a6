/*
 * Looks up Throwable's public addSuppressed(Throwable) method once, when the class is initialised,
 * and keeps it in a static field. The field stays null when no public method with that name and a
 * single Throwable parameter exists.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public abstract class SuppressedAccess {

    /**
     * Null means the lookup found no matching method, so callers must check before invoking it.
     */
    public static final Method addSuppressedMethod;

    static {
        Method m = null;
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);


        int i;
        int length = methods.length;
        for (i = 0; i < length; i++) {
            Method method = methods[i];
            // Reset for each method. An addSuppressed overload with any parameter count other than
            // one clears it, and then parameterTypes[0] is never read, so a zero-parameter
            // overload cannot throw.
            int singleParameter = 1;
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                if (parameterTypes.length != 1) {
                    singleParameter = 0;
                }
                // The first match ends the search, so only one method is kept even if several
                // would qualify.
                if (singleParameter != 0 && Intrinsics.areEqual(parameterTypes[0], Throwable.class)) {
                    m = method;
                    break;
                }
            }
        }
        addSuppressedMethod = m;


        // getSuppressed is looked up as well, the result is not kept
        length = methods.length;
        for (i = 0; i < length; i++) {
            if (Intrinsics.areEqual(methods[i].getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
