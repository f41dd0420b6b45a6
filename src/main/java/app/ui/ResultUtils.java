package app.ui;

import app.session2.SenderItem;

import io.reactivex.rxjava3.exceptions.Exceptions;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Small helpers around results: rethrowing fatal errors (RxJava's Exceptions.throwIfFatal), a
 * Kotlin Result's failure, and rebuilding a sent item from its saved JSON.
 */
public class ResultUtils {

    /** Rethrows errors no one should catch (VirtualMachineError, ThreadDeath, LinkageError). */
    public static void logUncaught(Throwable throwable) {
        Exceptions.throwIfFatal(throwable);
    }

    /** Same as logUncaught; used before a failed subscription is reported. */
    public static void reportError(Throwable throwable) {
        Exceptions.throwIfFatal(throwable);
    }

    /**
     * Throws the exception of a failed kotlin.Result. A Result passed from Kotlin code arrives
     * boxed, so it is unboxed first.
     */
    public static void throwOnFailure(Object result) {
        Object value = result;
        if (value instanceof kotlin.Result) {
            try {
                Method unbox = kotlin.Result.class.getMethod("unbox-impl");
                value = unbox.invoke(value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        kotlin.ResultKt.throwOnFailure(value);
    }

    /** The sent item saved as JSON (SenderItem.toJson) when a session was suspended. */
    public static SenderItem parseItem(JSONObject json) {
        return SenderItem.fromJson(json);
    }
}
