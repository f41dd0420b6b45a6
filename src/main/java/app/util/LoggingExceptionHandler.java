/*
 * Uncaught-exception handler installed by the named thread factories; it logs the error through
 * ExecutorFactory's logger under the "newThread" tag and does nothing else.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Intrinsics.checkNotNullParameter(thread, "<unused var>");
        Intrinsics.checkNotNullParameter(throwable, "e");
        ExecutorFactory.logger.logErrorWithThrowable("newThread", "uncaughtException: ", throwable);
    }
}
