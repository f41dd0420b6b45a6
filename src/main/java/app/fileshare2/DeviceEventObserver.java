package app.fileshare2;

import com.samsung.android.dalvovex.api.SuspendStatusDetails;

/**
 * Listener of the FendaRex sender (FendaRexManager.startSender, kept by app.session2.SessionRegistry
 * as its serviceListener): told about each item status and about suspended, resumed and failed
 * resumed transfers. Implemented by app.transfer5.TransferEventHandler.
 */
public interface DeviceEventObserver {
    void updateTransferStatus(TransferItem transferItem);

    /** A resume of the session with this id failed; the transfer is resumed afresh. */
    void resumeTransfer(String sessionId);

    void onTransferSuspended(TransferItem transferItem, SuspendStatusDetails details);

    void onTransferResumed(TransferItem transferItem);
}
