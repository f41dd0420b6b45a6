package controlpoint;

import app.hooks.ErrorConsumer;
import app.util.AppLogger;

import logging.LoggerFactory;

/**
 * The app-wide handler of errors that an Rx flow can't deliver any more (its consumer is gone):
 * FsApplication installs it at start, so such an error is logged instead of reaching the thread's
 * uncaught-exception handler and ending the process.
 */
public final class DefaultControlPoint implements ErrorConsumer {
    public static final DefaultControlPoint INSTANCE = new DefaultControlPoint();
    public static final AppLogger log = LoggerFactory.getLogger("FsApplication", "FSA");

    private DefaultControlPoint() {
    }

    @Override
    public final void accept(Throwable error) {
        log.logErrorWithThrowable("onUndeliverableError", "error with no consumer left", error);
    }
}
