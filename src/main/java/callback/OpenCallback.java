package callback;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Open-helper delegate of transfer_state.db: creates, drops and validates the seven state tables.
 * The columns follow the entity classes and the insert statements of StateInsertionAdapter: a value
 * bound without a null branch is NOT NULL, a nullable string or converted JSON object may be NULL,
 * numbers and flags are INTEGER, strings and JSON are TEXT.
 */
public final class OpenCallback extends RoomOpenHelper.Delegate {
    public final TransferStateDb_Impl database;

    public OpenCallback(TransferStateDb_Impl database) {
        super(1);
        this.database = database;
    }

    // Each column is "name", "TYPE", not-null flag ("1"/"0") and primary-key position ("0" = none).
    // A table whose key is "id" at position 1 and AUTOINCREMENT lets SQLite assign the id.
    static final String[][] OUTBOUND_TRANSFER_STATE = {
            {"requestId", "INTEGER", "1", "1"},
            {"id", "INTEGER", "1", "0"},
            {"serviceStartId", "INTEGER", "1", "0"},
            {"serviceVersion", "INTEGER", "1", "0"},
            {"shareId", "TEXT", "1", "0"},
            {"stateMachine", "TEXT", "1", "0"},
            {"targetPeerId", "TEXT", "0", "0"},
            {"udn", "TEXT", "1", "0"},
            {"targetDeviceName", "TEXT", "1", "0"},
            {"transferType", "TEXT", "1", "0"},
            {"isPreviewCompleted", "INTEGER", "1", "0"},
            {"totalFiles", "INTEGER", "1", "0"},
            {"totalSize", "INTEGER", "1", "0"},
            {"uriGenStartTime", "INTEGER", "1", "0"},
            {"fileName", "TEXT", "0", "0"},
            {"fileSize", "INTEGER", "1", "0"},
            {"sentSize", "INTEGER", "1", "0"},
            {"sendingStatus", "INTEGER", "1", "0"},
            {"uri", "TEXT", "1", "0"},
            {"fileNumber", "INTEGER", "1", "0"},
            {"processingSuccessfulFileCount", "INTEGER", "1", "0"},
            {"processingFailedFileCount", "INTEGER", "1", "0"},
            {"extras", "TEXT", "0", "0"},
            {"parentFolder", "TEXT", "0", "0"},
            {"localPeerId", "TEXT", "0", "0"},
            {"localDeviceName", "TEXT", "1", "0"},
            {"sessionId", "TEXT", "0", "0"},
            {"targetDeviceId", "TEXT", "0", "0"},
            {"isAlbumShare", "INTEGER", "1", "0"},
            {"isFolderShare", "INTEGER", "1", "0"},
            {"isFendarexTransfer", "INTEGER", "1", "0"},
            {"secFsaCap", "TEXT", "0", "0"},
            {"uris", "TEXT", "1", "0"},
            {"generatedUris", "TEXT", "1", "0"},
    };

    static final String[][] SENDER_SESSION_STATE = {
            {"requestId", "INTEGER", "1", "1"},
            {"sessionId", "TEXT", "1", "0"},
            {"totalCount", "INTEGER", "1", "0"},
            {"nonDestructiveEdit", "INTEGER", "1", "0"},
            {"requestCustomControl", "INTEGER", "1", "0"},
            {"receiverFSAMetadata", "TEXT", "0", "0"},
            {"senderFSAMetadata", "TEXT", "0", "0"},
            {"itemIndex", "INTEGER", "1", "0"},
            {"itemList", "TEXT", "1", "0"},
            {"sentItems", "TEXT", "1", "0"},
            {"resumeCount", "INTEGER", "1", "0"},
            {"isPrivateShare", "INTEGER", "1", "0"},
    };

    static final String[][] SENDER_STREAMING_SESSION_STATE = {
            {"requestId", "INTEGER", "1", "0"},
            {"sessionId", "TEXT", "1", "0"},
            {"transferItem", "TEXT", "0", "0"},
            {"sent", "INTEGER", "1", "0"},
            {"lastProgress", "INTEGER", "1", "0"},
            {"status", "TEXT", "1", "0"},
            {"id", "INTEGER", "1", "1"},
    };

    static final String[][] INBOUND_INFO_STATE = {
            {"requestId", "INTEGER", "1", "1"},
            {"inboundId", "INTEGER", "1", "0"},
            {"sessionId", "TEXT", "0", "0"},
            {"deviceId", "TEXT", "0", "0"},
            {"serviceVersion", "INTEGER", "1", "0"},
            {"fileName", "TEXT", "0", "0"},
            {"senderName", "TEXT", "0", "0"},
            {"rcfSessionId", "TEXT", "0", "0"},
            {"rcfPeerId", "TEXT", "0", "0"},
            {"totalCount", "INTEGER", "1", "0"},
            {"totalSuccessCount", "INTEGER", "1", "0"},
            {"totalFailedCount", "INTEGER", "1", "0"},
            {"totalSavedCount", "INTEGER", "1", "0"},
            {"totalSize", "INTEGER", "1", "0"},
            {"downloadedSize", "INTEGER", "1", "0"},
            {"transportSize", "INTEGER", "1", "0"},
            {"currentSize", "INTEGER", "1", "0"},
            {"currentIndex", "INTEGER", "1", "0"},
            {"currentStatus", "INTEGER", "1", "0"},
            {"lastUpdateTime", "INTEGER", "1", "0"},
            {"downloadedFolder", "TEXT", "0", "0"},
            {"isShareLiveInbound", "INTEGER", "1", "0"},
            {"isFendarexTransfer", "INTEGER", "1", "0"},
            {"isCallbackUse", "INTEGER", "1", "0"},
            {"appSessionId", "INTEGER", "1", "0"},
            {"fsaSenderMetadata", "TEXT", "0", "0"},
            {"fileList", "TEXT", "1", "0"},
    };

    // One saved media-scan position per request (RequestScanState); saving again replaces it.
    static final String[][] CACHE_HELPER_STATE = {
            {"requestId", "INTEGER", "1", "1"},
            {"scanIndex", "INTEGER", "1", "0"},
    };

    static final String[][] RECEIVER_SESSION_STATE = {
            {"requestId", "INTEGER", "1", "1"},
            {"sessionId", "TEXT", "1", "0"},
            {"rootFolder", "TEXT", "1", "0"},
            {"downloadFolder", "TEXT", "1", "0"},
            {"itemType", "TEXT", "1", "0"},
            {"fileIndex", "INTEGER", "1", "0"},
            {"appSessionId", "INTEGER", "1", "0"},
            {"totalCount", "INTEGER", "1", "0"},
            {"totalSize", "INTEGER", "1", "0"},
            {"processingSuccessfulCount", "INTEGER", "1", "0"},
            {"processingFailedCount", "INTEGER", "1", "0"},
            {"receivedCount", "INTEGER", "1", "0"},
            {"isAlbumShare", "INTEGER", "1", "0"},
            {"isPrivateShare", "INTEGER", "1", "0"},
            {"senderMetadata", "TEXT", "1", "0"},
            {"senderFriendlyName", "TEXT", "1", "0"},
            {"requestCustomControl", "INTEGER", "1", "0"},
            {"serviceVersion", "INTEGER", "1", "0"},
            {"encryptionKey", "TEXT", "0", "0"},
            {"rootFolderMap", "TEXT", "0", "0"},
            {"receivedItems", "TEXT", "1", "0"},
            {"savedItems", "TEXT", "1", "0"},
            {"ndeItems", "TEXT", "1", "0"},
    };

    static final String[][] RECEIVER_STREAMING_SESSION_STATE = {
            {"requestId", "INTEGER", "1", "0"},
            {"sessionId", "TEXT", "1", "0"},
            {"item", "TEXT", "0", "0"},
            {"written", "INTEGER", "1", "0"},
            {"lastProgress", "INTEGER", "1", "0"},
            {"status", "TEXT", "1", "0"},
            {"suspendedCachePath", "TEXT", "0", "0"},
            {"id", "INTEGER", "1", "1"},
    };

    static final String[] TABLE_NAMES = {"OutboundTransferState", "SenderSessionState", "SenderStreamingSessionState", "InboundInfoState", "CacheHelperState", "ReceiverSessionState", "ReceiverStreamingSessionState"};

    static final String[][][] TABLE_COLUMNS = {OUTBOUND_TRANSFER_STATE, SENDER_SESSION_STATE, SENDER_STREAMING_SESSION_STATE, INBOUND_INFO_STATE, CACHE_HELPER_STATE, RECEIVER_SESSION_STATE, RECEIVER_STREAMING_SESSION_STATE};

    /**
     * For example CacheHelperState gives "CREATE TABLE IF NOT EXISTS `CacheHelperState` (`requestId`
     * INTEGER NOT NULL, `scanIndex` INTEGER NOT NULL, PRIMARY KEY(`requestId`))".
     */
    static String createSql(String table, String[][] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
        String primaryKey = null;
        boolean autoIncrement = false;
        for (int i = 0; i < columns.length; i++) {
            String[] column = columns[i];
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('`').append(column[0]).append("` ").append(column[1]);
            // A key named id is assigned by SQLite (inserts bind 0 as NULL).
            if (column[3].equals("1") && column[0].equals("id")) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
                autoIncrement = true;
            } else if (column[3].equals("1")) {
                primaryKey = column[0];
            }
            if (column[2].equals("1")) {
                sql.append(" NOT NULL");
            }
        }
        if (!autoIncrement && primaryKey != null) {
            sql.append(", PRIMARY KEY(`").append(primaryKey).append("`)");
        }
        return sql.append(')').toString();
    }

    static TableInfo expectedInfo(String table, String[][] columns) {
        Map<String, TableInfo.Column> columnMap = new LinkedHashMap<>();
        for (String[] column : columns) {
            columnMap.put(column[0], new TableInfo.Column(column[0], column[1], column[2].equals("1"), Integer.parseInt(column[3]), null, TableInfo.CREATED_FROM_ENTITY));
        }
        return new TableInfo(table, columnMap, Collections.<TableInfo.ForeignKey>emptySet(), Collections.<TableInfo.Index>emptySet());
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            db.execSQL(createSql(TABLE_NAMES[i], TABLE_COLUMNS[i]));
        }
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        for (String table : TABLE_NAMES) {
            db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        database.dispatchDestructiveMigration(db);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        database.dispatchCreate(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.dispatchOpen(db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
    }

    /** Compares each stored table with the expected columns; the first mismatch is reported. */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        for (int i = 0; i < TABLE_NAMES.length; i++) {
            String table = TABLE_NAMES[i];
            TableInfo expected = expectedInfo(table, TABLE_COLUMNS[i]);
            TableInfo existing = TableInfo.read(db, table);
            if (!expected.equals(existing)) {
                return new RoomOpenHelper.ValidationResult(false, table + "(" + table + ").\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
