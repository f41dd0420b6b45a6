package fendarex.rcf;

import app.fileshare.TransferPipe;
import app.transfer.ConnectionInfo;

public interface ConnectionHandle {
    void close();

    SessionHandler createSession(TransferPipe listener, String name);

    ConnectionInfo getAddressInfo();
}
