/*
 * Runs one step on an IncomingTcpConnection's reading thread: type 0 closes the connection, and
 * any other type reads one line, parses it and passes the inner message to the listener.
 */
package fendarex.rcf;

import org.json.JSONObject;

public final class TcpReaderTask implements Runnable {
    public final IncomingTcpConnection session;
    public final int type;

    public TcpReaderTask(IncomingTcpConnection incomingTcpConnection, int type) {
        this.type = type;
        this.session = incomingTcpConnection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                this.session.shutdown();
                return;
            default:
                IncomingTcpConnection incomingTcpConnection = this.session;
                try {
                    // One line per task: a line without a "Message" object gets no callback, and
                    // nothing more is read here.
                    JSONObject parseMessage = incomingTcpConnection.parseMessage(incomingTcpConnection.readLine());
                    if (parseMessage != null) {
                        incomingTcpConnection.listener.onMessage(incomingTcpConnection, parseMessage);
                    }
                } catch (Exception e) {
                    // Closed before onError, so the listener already sees the connection shut.
                    incomingTcpConnection.shutdown();
                    IncomingTcpConnection.log2.logError("readingThread", "[" + incomingTcpConnection.name + "] exception: " + e);
                    incomingTcpConnection.listener.onError(incomingTcpConnection, e);
                }
                return;
        }
    }
}
