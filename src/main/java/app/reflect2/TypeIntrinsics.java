/*
 * Runtime cast checks that throw ClassCastException with a message naming the object's class and
 * the expected type.
 */
package app.reflect2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;
import markers.KMappedMarker;
import markers.KMutableMap;

import java.util.HashMap;
import java.util.Map;

public abstract class TypeIntrinsics {
    /**
     * Null always passes. Any other object must implement W2.a_2 and have a matching arity.
     * FunctionBase reports its own arity, Function0 to Function4 and Function6 count as their
     * number, and anything else counts as -1. For example, a Function2 checked against 3 fails
     * with "... cannot be cast to kotlin.jvm.functions.Function3".
     */
    public static void checkFunctionArity(int arity, Object obj) {
        if (obj != null && (!(obj instanceof W2.a_2) || (obj instanceof FunctionBase ? ((FunctionBase) obj).getArity() : obj instanceof Function0 ? 0 : obj instanceof Function1 ? 1 : obj instanceof Function2 ? 2 : obj instanceof Function3 ? 3 : obj instanceof Function4 ? 4 : obj instanceof Function6 ? 6 : -1) != arity)) {
            throwCastError(obj, "kotlin.jvm.functions.Function" + arity);
            // throwCastError always throws, so this line is never reached.
            throw null;
        }
    }

    public static final X2.b_2 wrapArray(Object[] array) {
        // A null array is rejected before it is wrapped.
        Intrinsics.checkNotNullParameter(array, "array");
        return new X2.b_2(array);
    }

    public static void throwCastError(Object obj, String typeName) {
        String str;
        if (obj == null) {
            str = "null";
        } else {
            str = obj.getClass().getName();
        }
        String message = str + " cannot be cast to " + typeName;
        ClassCastException classCastException = new ClassCastException(message);
        // This class's name is passed to Intrinsics.sanitizeStackTrace before the exception is
        // thrown.
        Intrinsics.sanitizeStackTrace(classCastException, TypeIntrinsics.class.getName());
        throw classCastException;
    }

    public static Map castToMutableMap(HashMap obj) {
        // A map marked KMappedMarker but not KMutableMap is refused. Any other map, such as a
        // plain HashMap, is returned unchanged.
        if ((obj instanceof KMappedMarker) && !(obj instanceof KMutableMap)) {
            throwCastError(obj, "kotlin.collections.MutableMap");
            throw null;
        }
        return obj;
    }
}
