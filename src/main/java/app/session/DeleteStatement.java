package app.session;

import androidx.room.RoomDatabase;

import W.w_2;

/**
 * The prepared delete and update statements of the transfer_state.db DAOs, one class for all of
 * them; kind picks the SQL. Table and column names are those of callback.OpenCallback.
 * Each DAO builds the kinds it runs: CompatHelper 0, BackgroundTintHelper 1 and 2,
 * TransferStateRepository 3 and 4, StreamingSessionDao 5 and 6, TransferCallback 7,
 * TransferStateDao 8 and 9, Dispatcher 10.
 */
public final class DeleteStatement extends w_2 {
    public final int kind;

    public DeleteStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM CacheHelperState WHERE requestId = ?";
            case 1:
            case 2:
                return "DELETE FROM InboundInfoState WHERE requestId = ?";
            case 3:
                // Binds the processed counts, then the request id.
                return "UPDATE ReceiverSessionState SET processingSuccessfulCount = ?, processingFailedCount = ? WHERE requestId = ?";
            case 4:
                return "DELETE FROM ReceiverSessionState WHERE requestId = ?";
            case 5:
                return "DELETE FROM ReceiverStreamingSessionState WHERE requestId = ?";
            case 6:
                return "DELETE FROM ReceiverStreamingSessionState WHERE id = ?";
            case 7:
                return "DELETE FROM OutboundTransferState WHERE requestId = ?";
            case 8:
                return "DELETE FROM SenderSessionState WHERE requestId = ?";
            case 9:
                // Binds the pending item list (JSON array), then the request id.
                return "UPDATE SenderSessionState SET itemList = ? WHERE requestId = ?";
            default:
                return "DELETE FROM SenderStreamingSessionState WHERE requestId = ?";
        }
    }
}
