/*
 * Bundles the ServiceDependencies given at construction with a cached thread pool, a
 * TransferStateHandler slot and other mutable fields. Only the service, the pool and the empty
 * label are set here; the rest keep Java defaults until they are assigned.
 */
package app.transfer5;

import app.util.ExecutorFactory;
import app.util.AppLogger;
import app.util.SafeThreadPoolExecutor;
import logging.LoggerFactory;

// Holds the state used to resolve outbound transfer uris.
public final class FileUriResolver {

    public static final AppLogger LOG = LoggerFactory.getLogger(
            "FileUriResolver", "FSA");

    public long sessionHandlers;
    public TransferStateHandler messageHandler;
    public boolean size;
    public final ServiceDependencies service;
    public final SafeThreadPoolExecutor log;
    public String label;

    public FileUriResolver(ServiceDependencies proton) {
        this.service = proton;
        this.log =
                ExecutorFactory.newCachedPool("FileUriResolver");
        this.label = "";
    }
}
