// Stand-in for an R8 lambda group of the app (app.rx.StatusConsumer); kind 3 is the action run
// once FileTransportHandler.cancelTransfer has passed the final status on, off the main thread.
package app.rx;

import android.util.Log;

import app.functional.ThrowingRunnable;

import fileshare.transfer.TransferStatus2;

public final class StatusConsumer implements ThrowingRunnable {
    public final int kind;
    public final TransferStatus2 status;

    public StatusConsumer(int kind, TransferStatus2 status) {
        this.kind = kind;
        this.status = status;
    }

    @Override
    public void run() {
        // kind 3: the status has been delivered; only recorded in the log
        Log.i("FileTransportHandler", "cancelTransfer: status " + status + " notified");
    }
}
