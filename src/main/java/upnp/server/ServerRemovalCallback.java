/*
 * Acts as a one-argument function that takes an IpInfo and removes the servers tied to one
 * configured port. When the IpInfo's configured port matches, every server in the ServerManager's
 * list whose port equals the IpInfo's running port is stopped and removed while the manager's lock
 * is held. The IpInfo is then added to the shared removed list.
 */
package upnp.server;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ServerRemovalCallback implements Function1 {
    public final int port;
    public final ServerManager server;
    public final ArrayList removed;

    public ServerRemovalCallback(int port, ServerManager server, ArrayList removed) {
        this.port = port;
        this.server = server;
        this.removed = removed;
    }

    @Override
    public final Object invoke(Object o) {
        int port;
        IpInfo ipInfo = (IpInfo) o;
        Intrinsics.checkNotNullParameter(ipInfo, "ipInfo");
        // An IpInfo for another configured port is ignored, and the call still returns Unit.
        if (ipInfo.configuredPort == this.port) {
            port = ipInfo.configuredPort;
            String separator = ", runningPort = ";
            int port2 = ipInfo.runningPort;
            String msg = "[port]" + port + separator + port2;
            ServerManager.logger.logInfoVerbose("removeServer", msg);
            // From here on, port holds the running port, which is what servers are matched on;
            // configured 8080 with running 49152 logs "[port]8080, runningPort = 49152" and
            // removes the servers reporting 49152.
            port = port2;
            // The lock guards the manager's list while it is changed; the finally block releases
            // it even if stop throws.
            ReentrantLock lock = this.server.lock;
            lock.lock();
            ArrayList servers = this.server.servers;
            try {
                int index = servers.size() - 1;
                if (index >= 0) {
                    // walk backwards so removals keep the remaining indices valid
                    while (true) {
                        // i is computed before the body runs, so a list of 3 is visited at 2, 1, 0
                        // and the loop ends after index 0.
                        int i = index + -1;
                        PortServer s = (PortServer) servers.get(index);
                        if (port == s.getPort()) {
                            s.stop();
                            servers.remove(index);
                        }
                        if (i < 0) {
                            break;
                        }
                        index = i;
                    }
                }
            } finally {
                lock.unlock();
            }
            // The removed list is updated after the lock is released, so server.lock does not
            // guard it.
            this.removed.add(ipInfo);
        }
        return Unit.INSTANCE;
    }
}
