/*
 * Multi-role callback object whose captured value is cast to a different type depending on which
 * method runs. kind picks the task that run performs. As a property listener it forwards a
 * connection property to the receiver session of an incoming Rcf session. As a database helper
 * factory it builds an OpenHelper for the captured Context. run either logs a cancelled session
 * (kind 3) or sends a WLAN disconnection notice (kind 4). For any other kind it shuts down the
 * receiver side: its threads, Rcf managers, stored state, cache, FTD and UPnP core.
 */
package transfer.tasks;

import app.filetype.CacheUtils;
import app.connection.ConnectionKey;
import database.OpenHelper;
import discovery.DiscoveryRegistry;
import app.fendarex.FendaRexManager;
import app.fileshare.TransferPipe;
import app.filetransfer.FileTransportHandler;
import app.filetransfer.FtdFacade;
import app.functional.ThrowingRunnable;
import kotlin.jvm.internal.Intrinsics;
import fendarex.rcf.IncomingRcfSession;
import fendarex.rcf.PropertyListener;
import fendarex.rcf.RcfManager;
import fendarex.rcf.RcfServer;
import fendarex.rcf.SocketListener;
import app.transfer3.ReceiverSession;
import app.transfer3.ReceiverSessionManager;
import app.sqlite.DatabaseConfig;
import app.sqlite.DatabaseOpenHelperFactory;
import app.sqlite.SupportDatabase;
import fileshare.transfer.TransferStatus2;
import upnp.UpnpManager;
import work.DatabaseCallback;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb;
import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import com.samsung.android.dalvovex.api.ConnectionProperty;
import com.samsung.android.upnp.common.ErrorException;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

public final class TaskDispatcher implements PropertyListener, DatabaseOpenHelperFactory, ThrowingRunnable {
    /**
     * Chooses the branch in run; onProperty and create do not read it.
     */
    public final int kind;
    /**
     * Its type depends on the role: session, Context, transfer status, connection key or receiver
     * service; a mismatch throws ClassCastException.
     */
    public final Object captured;

    public TaskDispatcher(int i, Object obj) {
        this.kind = i;
        this.captured = obj;
    }

    @Override
    public final void onProperty(ConnectionProperty connectionProperty) {
        // A null property is rejected with an exception before the session is touched.
        Intrinsics.checkNotNullParameter(connectionProperty, "property");
        IncomingRcfSession incomingRcfSession = (IncomingRcfSession) this.captured;
        TransferPipe transferPipe = incomingRcfSession.listener;
        // The session's listener pipe holds the ReceiverSession as its target, and that session
        // receives the property.
        ReceiverSession receiverSession = (ReceiverSession) transferPipe.target;
        receiverSession.onConnected(connectionProperty);
    }

    @Override
    public final SupportDatabase create(DatabaseConfig databaseConfig) {
        Context context = (Context) this.captured;
        DatabaseCallback databaseCallback = databaseConfig.callback;
        Intrinsics.checkNotNullParameter(databaseCallback, "callback");
        String str = databaseConfig.name;
        // A null or empty name throws IllegalArgumentException before any helper is created.
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new OpenHelper(
            context,
            str,
            databaseCallback,
            true,
            true);
    }

    @Override
    public final void run() throws InterruptedException {
        switch (this.kind) {
            case 3:
                TransferStatus2 transferStatus2 = (TransferStatus2) this.captured;
                FileTransportHandler.logger.logInfoVerbose("cancelSession", "CancelSession Success : " + transferStatus2);
                return;
            case 4:
                ConnectionKey connectionHolder = (ConnectionKey) this.captured;
                connectionHolder.logger.logInfoVerbose(
                    "scheduleDisconnectionNotificationTask",
                    "notify WLAN disconnection");
                // Clears the pending task reference under taskLock, since this task is now
                // running.
                synchronized (connectionHolder.taskLock) {
                    connectionHolder.disconnectionTask = null;
                }
                String disconnectedTag = null;
                HashSet connectedNetworks = ConnectionKey.connectedNetworks;
                // The counter reset and the emptiness check share the connectedNetworks lock. The
                // tag is "WLAN" only when no network remains, otherwise null.
                synchronized (connectedNetworks) {
                    connectionHolder.disconnectionCount = 0;
                    if (connectedNetworks.isEmpty()) {
                        disconnectedTag = "WLAN";
                    }
                }
                // The listener is called after both locks are released.
                connectionHolder.listener.onInterfaceChanged(disconnectedTag);
                return;
            default:
                FtdFacade ftdFacade;
                ReceiverService receiverService = (ReceiverService) this.captured;
                ReceiverSessionManager receiverSessionManager = FendaRexManager.receiver;
                // With no receiver manager the stop steps are skipped, but the cleanup below still
                // runs.
                if (receiverSessionManager != null) {
                    Thread thread = receiverSessionManager.connector.acceptor;
                    // Interrupting then joining waits for each acceptor thread to exit; join can
                    // throw InterruptedException, which run declares.
                    thread.interrupt();
                    thread.join();

                    SocketListener.LOG.logInfoVerbose("stop", "tcp server stopped");

                    Thread thread2 = receiverSessionManager.server.acceptor;
                    thread2.interrupt();
                    thread2.join();

                    SocketListener.LOG.logInfoVerbose("stop", "tcp server stopped");

                    RcfServer rcfServer = receiverSessionManager.discovery;
                    // The server lock is held while each manager is terminated and the set is
                    // cleared.
                    synchronized (rcfServer.lock) {
                        Iterator it = rcfServer.managers.iterator();
                        while (it.hasNext()) {
                            ((RcfManager) it.next()).terminate();
                        }
                        rcfServer.managers.clear();
                    }
                    rcfServer.tagLogger.shutdown();
                    RcfServer.logger.logInfoVerbose("stop", "Server stopped");

                    // Nulling the static field means a later run skips these stop steps.
                    FendaRexManager.receiver = null;
                    FendaRexManager.logger.logInfoVerbose("stopReceiver", "receiver stopped");
                }

                TransferStateDb transferStateDb = receiverService.stateDb;
                // A null stateDb throws here, before any state or cache is cleared.
                Intrinsics.checkNotNull(transferStateDb);
                DiscoveryRegistry.clearState(receiverService, transferStateDb);
                CacheUtils.scheduleClearCache(receiverService);

                // The class lock covers stopping, terminating and nulling the facade, so two runs
                // of this task cannot both stop it.
                synchronized (DiscoveryRegistry.class) {

                    ftdFacade = DiscoveryRegistry.ftdFacade;
                    if (ftdFacade == null) {
                        DiscoveryRegistry.logger.logDebug("terminateFTD",
                            "Already terminated!");
                    } else {
                        // stopFtd runs before terminateFtd. An ErrorException from either is
                        // logged as already terminated, and the facade field is nulled in both
                        // cases.
                        try {
                            ftdFacade.stopFtd();
                            FtdFacade ftdFacade2 = DiscoveryRegistry.ftdFacade;
                            Intrinsics.checkNotNull(ftdFacade2);
                            ftdFacade2.terminateFtd();
                        } catch (ErrorException unused) {
                            DiscoveryRegistry.logger.logDebug(
                                "terminateFTD",
                                "FTD Already terminated");
                        }
                        DiscoveryRegistry.ftdFacade = null;
                    }
                }
                // UPnP core termination comes last and runs whether or not a receiver or facade
                // existed.
                UpnpManager.terminateUpnp(2);
                ReceiverService.logger.logInfoVerbose("terminateAPI",
                    "UPNP core terminated, terminate finished");

                return;
        }
    }
}
