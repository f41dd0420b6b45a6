/*
 * Singleton callback that casts what it receives to a Throwable and logs it as a failed
 * cancelSession through the transport handler's shared logger.
 */
package app.filetransfer;

public final class CancelSessionErrorLogger implements app.functional.JsonConsumer {
    public static final CancelSessionErrorLogger INSTANCE = new CancelSessionErrorLogger();

    @Override
    public final void accept(Object obj) {
        // Any argument that is not a Throwable throws ClassCastException here, before the null
        // check runs.
        Throwable th = (Throwable) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "throwable");
        FileTransportHandler.logger.logErrorWithThrowable("cancelSession", "failed!", th);
    }
}
