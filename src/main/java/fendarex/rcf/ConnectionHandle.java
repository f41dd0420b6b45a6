/*
 * Accepted connection waiting to become a session or be dropped, with its peer info.
 */
package fendarex.rcf;

import app.fileshare.TransferPipe;
import app.transfer.ConnectionInfo;

public interface ConnectionHandle {
    void disconnect();

    SessionHandler createSession(TransferPipe listener, String name);

    ConnectionInfo getConnectionInfo();
}
