/*
 * Turns the result messages of the file list generation into one posted task for each registered
 * OutboundTransferRef. For what 0 and 2 it posts UriGenerationCallbackTask with kinds 2 and 1. For
 * what 1 it posts UriListGenerationTask carrying the cache and the session counters. Each branch
 * records what in state first and iterates handlers while holding that list's monitor, so code
 * that adds to handlers must lock the same list. Any other what is ignored and leaves state as it
 * was.
 */
package app.transfer5;

import kotlin.jvm.internal.Intrinsics;
import android.os.Handler;
import android.os.Message;

import app.connection.FileManager;

import java.util.ArrayList;

// Forwards the result of the file list generation to the registered outbound transfer handlers.
public final class TransferStateHandler extends Handler {
    public final FileUriResolver resolver;
    public final FileManager session;
    public final ArrayList handlers;
    /**
     * Last handled message code: it starts at 2, becomes 0 after a failed or empty generation and
     * 1 after a successful one.
     */
    public int state;

    public TransferStateHandler(FileUriResolver resolver, FileManager session) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // handleMessage runs on that thread.
        super();
        this.resolver = resolver;
        this.session = session;
        this.handlers = new ArrayList<>();
        this.state = 2;
    }

    @Override
    public final void handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        FileUriResolver.LOG.info("handleMessage",
                "called with: msg = [" + msg + "]");

        switch (msg.what) {
            case 0: {
                state = 0;
                ArrayList list = handlers;
                FileUriResolver resolver = this.resolver;
                synchronized (list) {
                    ServiceDependencies service = resolver.service;
                    for (OutboundTransferRef handler : (ArrayList<OutboundTransferRef>) handlers) {
                        Intrinsics.checkNotNullParameter(handler, "outboundTransferHandler");
                        UriGenerationCallbackTask close = new UriGenerationCallbackTask(service, handler, 2);
                        service.handler.post(close);
                    }
                }
                break;
            }
            case 1: {
                state = 1;
                // UriListGenerator stores session.cache before sending what 1. If it is still null
                // here, the Kotlin helper throws and no handler is notified.
                o2.d_2 cache = session.cache;

                if (cache == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("uris");
                    throw null;
                }

                ArrayList list2 = handlers;
                FileUriResolver resolver2 = this.resolver;
                synchronized (list2) {
                    for (OutboundTransferRef handler : (ArrayList<OutboundTransferRef>) handlers) {
                        ServiceDependencies service = resolver2.service;
                        // These values are read again for each handler. They are set by
                        // UriListGenerator: lastModified holds the total bytes, retryCount the
                        // empty folder count, and isCopyPending and debugEnabled the folder and
                        // album flags.
                        long lastModified = session.lastModified;
                        int retryCount = session.retryCount;
                        boolean isCopyPending = session.isCopyPending;
                        boolean debugEnabled = session.debugEnabled;
                        Intrinsics.checkNotNullParameter(handler, "outboundTransferHandler");
                        UriListGenerationTask callback = new UriListGenerationTask(service, handler, cache, lastModified, retryCount, isCopyPending, debugEnabled);
                        service.handler.post(callback);
                    }
                }
                break;
            }
            case 2: {
                state = 2;
                ArrayList list3 = handlers;
                FileUriResolver resolver1 = this.resolver;
                synchronized (list3) {
                    ServiceDependencies service = resolver1.service;
                    for (OutboundTransferRef handler : (ArrayList<OutboundTransferRef>) handlers) {
                        Intrinsics.checkNotNullParameter(handler, "outboundTransferHandler");
                        UriGenerationCallbackTask callback = new UriGenerationCallbackTask(service, handler, 1);
                        service.handler.post(callback);
                    }
                }
                break;
            }
        }
    }
}
