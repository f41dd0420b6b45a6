package app.util;

/**
 * Only logs the exception. The thread still dies afterwards.
 */
public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        j3.g.e(thread, "<unused var>");
        j3.g.e(throwable, "e");
        ExecutorFactory.logger.logErrorWithThrowable("newThread", "uncaughtException: ", throwable);
    }
}
