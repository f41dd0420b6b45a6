/*
 * Binds six kinds of transfer-state entity into SQLite insert statements, one kind per table,
 * through the InsertionAdapter base. kind is fixed at construction and picks both the SQL that
 * createQuery returns and the branch of bind that fills its placeholders. The two switches stay
 * paired: kinds 0 to 4, and every other value as the default. Each branch casts the incoming value
 * to its entity type and binds columns 1 to N in the order the query lists them. Booleans are
 * written as 1 or 0, and nullable strings and converted JSON as SQL NULL.
 */
package app.session;

import com.samsung.android.allshare_core.fendarex.db.TransferStateDb_Impl;

import logging.LoggerFactory;
import persistence.InsertionAdapter;
import sql.SqlStatement;
import app.fendarex.state.OutboundTransferState;
import app.fendarex.state.SenderSessionState;
import app.fendarex.state.Dispatcher;
import app.fendarex.state.SenderStreamingSessionState;
import app.fendarex.state.TransferCallback;
import app.fendarex.state.TransferStateDao;

public final class StateInsertionAdapter extends InsertionAdapter {
    /**
     * Read only in bind, where each branch casts it to its listed type and reads one field from
     * it.
     */
    public final Object owner;
    // selects the entity table this adapter writes to
    public final int kind;

    /**
     * The owner must be of the type that the bind branch for this kind casts it to:
     * BackgroundTintHelper for 0, TransferStateRepository for 1, StreamingSessionDao for 2,
     * TransferCallback for 3, TransferStateDao for 4 and Dispatcher for any other
     * value. A mismatch only shows up as a ClassCastException on the first insert.
     */
    public StateInsertionAdapter(Object owner, TransferStateDb_Impl database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        // Each query names its columns in the order its bind branch numbers them. For example,
        // kind 1 lists 23 columns and 23 placeholders, filled by bindings 1 to 23.
        switch (kind) {
            case 0:
                // OR REPLACE deletes a conflicting row and inserts the new one, so saving a row
                // that conflicts overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `InboundInfoState` (`requestId`,`inboundId`,`sessionId`,`deviceId`,`serviceVersion`,`fileName`,`senderName`,`rcfSessionId`,`rcfPeerId`,`totalCount`,`totalSuccessCount`,`totalFailedCount`,`totalSavedCount`,`totalSize`,`downloadedSize`,`transportSize`,`currentSize`,`currentIndex`,`currentStatus`,`lastUpdateTime`,`downloadedFolder`,`isShareLiveInbound`,`isFendarexTransfer`,`isCallbackUse`,`appSessionId`,`fsaSenderMetadata`,`fileList`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `ReceiverSessionState` (`requestId`,`sessionId`,`rootFolder`,`downloadFolder`,`itemType`,`fileIndex`,`appSessionId`,`totalCount`,`totalSize`,`processingSuccessfulCount`,`processingFailedCount`,`receivedCount`,`isAlbumShare`,`isPrivateShare`,`senderMetadata`,`senderFriendlyName`,`requestCustomControl`,`serviceVersion`,`encryptionKey`,`rootFolderMap`,`receivedItems`,`savedItems`,`ndeItems`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                // OR ABORT makes a conflicting insert fail with a constraint error instead of
                // overwriting. nullif(?, 0) turns a bound id of 0 into NULL and passes other
                // values through, so id 0 stores NULL and id 42 stores 42.
                return "INSERT OR ABORT INTO `ReceiverStreamingSessionState` (`requestId`,`sessionId`,`item`,`written`,`lastProgress`,`status`,`suspendedCachePath`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
            case 3:
                return "INSERT OR REPLACE INTO `OutboundTransferState` (`requestId`,`id`,`serviceStartId`,`serviceVersion`,`shareId`,`stateMachine`,`targetPeerId`,`udn`,`targetDeviceName`,`transferType`,`isPreviewCompleted`,`totalFiles`,`totalSize`,`uriGenStartTime`,`fileName`,`fileSize`,`sentSize`,`sendingStatus`,`uri`,`fileNumber`,`processingSuccessfulFileCount`,`processingFailedFileCount`,`extras`,`parentFolder`,`localPeerId`,`localDeviceName`,`sessionId`,`targetDeviceId`,`isAlbumShare`,`isFolderShare`,`isFendarexTransfer`,`secFsaCap`,`uris`,`generatedUris`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `SenderSessionState` (`requestId`,`sessionId`,`totalCount`,`nonDestructiveEdit`,`requestCustomControl`,`receiverFSAMetadata`,`senderFSAMetadata`,`itemIndex`,`itemList`,`sentItems`,`resumeCount`,`isPrivateShare`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                // Same OR ABORT and nullif rule as kind 2, applied here to the seventh
                // placeholder.
                return "INSERT OR ABORT INTO `SenderStreamingSessionState` (`requestId`,`sessionId`,`transferItem`,`sent`,`lastProgress`,`status`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
        }
    }

    @Override
    public final void bind(SqlStatement statement, Object value) {
        switch (this.kind) {
            case 0: {
                // 27 bindings: nullable strings get bindNull when absent and every number goes
                // through bindLong.
                InboundInfoState entity = (InboundInfoState) value;
                statement.bindLong(1, entity.requestId);
                statement.bindLong(2, entity.inboundId);
                String str = entity.sessionId;
                if (str == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str);
                }
                String str2 = entity.deviceId;
                if (str2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, str2);
                }
                statement.bindLong(5, entity.serviceVersion);
                String str3 = entity.fileName;
                if (str3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, str3);
                }
                String str4 = entity.senderName;
                if (str4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, str4);
                }
                String str5 = entity.rcfSessionId;
                if (str5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str5);
                }
                String str6 = entity.rcfPeerId;
                if (str6 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, str6);
                }
                statement.bindLong(10, entity.totalCount);
                statement.bindLong(11, entity.totalSuccessCount);
                statement.bindLong(12, entity.totalFailedCount);
                statement.bindLong(13, entity.totalSavedCount);
                statement.bindLong(14, entity.totalSize);
                statement.bindLong(15, entity.downloadedSize);
                statement.bindLong(16, entity.transportSize);
                statement.bindLong(17, entity.currentSize);
                statement.bindLong(18, entity.currentIndex);
                statement.bindLong(19, entity.currentStatus);
                statement.bindLong(20, entity.lastUpdateTime);
                String str7 = entity.downloadedFolder;
                if (str7 == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, str7);
                }
                statement.bindLong(22, (long) (entity.isShareLiveInbound ? 1 : 0));
                statement.bindLong(23, (long) (entity.isFendarexTransfer ? 1 : 0));
                statement.bindLong(24, (long) (entity.isCallbackUse ? 1 : 0));
                statement.bindLong(25, entity.appSessionId);
                Object converters = ((BackgroundTintHelper) this.owner).internalTint;
                // The JSON conversion can yield null, which is written as SQL NULL. The file list
                // below is bound with bindString and no NULL branch.
                String json = LoggerFactory.objectToString(entity.fsaSenderMetadata);
                if (json == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, json);
                }
                statement.bindString(27, LoggerFactory.arrayToString(entity.fileList));
                return;
            }
            case 1: {
                // Positions 2 to 5, 15 and 16 are bound without a NULL branch because the
                // ReceiverSessionState constructor rejects null for exactly those six strings.
                ReceiverSessionState entity = (ReceiverSessionState) value;
                statement.bindLong(1, entity.requestId);
                statement.bindString(2, entity.sessionId);
                statement.bindString(3, entity.rootFolder);
                statement.bindString(4, entity.downloadFolder);
                statement.bindString(5, entity.itemType);
                statement.bindLong(6, entity.fileIndex);
                statement.bindLong(7, entity.appSessionId);
                statement.bindLong(8, entity.totalCount);
                statement.bindLong(9, entity.totalSize);
                statement.bindLong(10, entity.processingSuccessfulCount);
                statement.bindLong(11, entity.processingFailedCount);
                statement.bindLong(12, entity.receivedCount);
                // Stored as 1 or 0; getSavedSession turns them back into booleans with getInt(...)
                // != 0.
                statement.bindLong(13, (long) (entity.isAlbumShare ? 1 : 0));
                statement.bindLong(14, (long) (entity.isPrivateShare ? 1 : 0));
                statement.bindString(15, entity.senderMetadata);
                statement.bindString(16, entity.senderFriendlyName);
                statement.bindLong(17, (long) (entity.requestCustomControl ? 1 : 0));
                statement.bindLong(18, entity.serviceVersion);
                Object converters = ((TransferStateRepository) this.owner).sessionInsertAdapter;
                // encryptionKey and rootFolderMap may be null on the entity. A null conversion
                // result is written as SQL NULL, which getSavedSession turns into a null string
                // before parsing.
                String json = LoggerFactory.objectToString(entity.encryptionKey);
                if (json == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, json);
                }
                String json2 = LoggerFactory.objectToString(entity.rootFolderMap);
                if (json2 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, json2);
                }
                // The three item arrays go through bindString with no NULL branch, unlike the two
                // JSON objects above.
                statement.bindString(21, LoggerFactory.arrayToString(entity.receivedItems));
                statement.bindString(22, LoggerFactory.arrayToString(entity.savedItems));
                statement.bindString(23, LoggerFactory.arrayToString(entity.ndeItems));
                return;
            }
            case 2: {
                // Eight bindings, with the id last to match the nullif placeholder.
                ReceiverStreamingSessionState entity = (ReceiverStreamingSessionState) value;
                statement.bindLong(1, entity.requestId);
                statement.bindString(2, entity.sessionId);
                Object converters = ((StreamingSessionDao) this.owner).converters;
                String json = LoggerFactory.objectToString(entity.item);
                if (json == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, json);
                }
                statement.bindLong(4, entity.written);
                statement.bindLong(5, entity.lastProgress);
                statement.bindString(6, entity.status);
                String str = entity.suspendedCachePath;
                if (str == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, str);
                }
                // Bound even when it is 0; the query's nullif then stores NULL.
                statement.bindLong(8, entity.id);
                return;
            }
            case 3: {
                // 34 bindings: targetPeerId, fileName, parentFolder, localPeerId, sessionId and
                // targetDeviceId may be null, while the other strings are bound directly.
                OutboundTransferState entity = (OutboundTransferState) value;
                statement.bindLong(1, entity.requestId);
                statement.bindLong(2, entity.id);
                statement.bindLong(3, entity.serviceStartId);
                statement.bindLong(4, entity.serviceVersion);
                statement.bindString(5, entity.shareId);
                statement.bindString(6, entity.stateMachine);
                String str = entity.targetPeerId;
                if (str == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, str);
                }
                statement.bindString(8, entity.udn);
                statement.bindString(9, entity.targetDeviceName);
                statement.bindString(10, entity.transferType);
                statement.bindLong(11, (long) (entity.isPreviewCompleted ? 1 : 0));
                statement.bindLong(12, entity.totalFiles);
                statement.bindLong(13, entity.totalSize);
                statement.bindLong(14, entity.uriGenStartTime);
                String str2 = entity.fileName;
                if (str2 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, str2);
                }
                statement.bindLong(16, entity.fileSize);
                statement.bindLong(17, entity.sentSize);
                statement.bindLong(18, entity.sendingStatus);
                statement.bindString(19, entity.uri);
                statement.bindLong(20, entity.fileNumber);
                statement.bindLong(21, entity.processingSuccessfulFileCount);
                statement.bindLong(22, entity.processingFailedFileCount);
                Object converters = ((TransferCallback) this.owner).future;
                String json = LoggerFactory.objectToString(entity.extras);
                if (json == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, json);
                }
                String str3 = entity.parentFolder;
                if (str3 == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, str3);
                }
                String str4 = entity.localPeerId;
                if (str4 == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, str4);
                }
                statement.bindString(26, entity.localDeviceName);
                String str5 = entity.sessionId;
                if (str5 == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, str5);
                }
                String str6 = entity.targetDeviceId;
                if (str6 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, str6);
                }
                statement.bindLong(29, (long) (entity.isAlbumShare ? 1 : 0));
                statement.bindLong(30, (long) (entity.isFolderShare ? 1 : 0));
                statement.bindLong(31, (long) (entity.isFendarexTransfer ? 1 : 0));
                // Converted like extras, with a null result written as SQL NULL.
                String json2 = LoggerFactory.objectToString(entity.secFsaCap);
                if (json2 == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, json2);
                }
                statement.bindString(33, LoggerFactory.arrayToString(entity.uris));
                statement.bindString(34, LoggerFactory.arrayToString(entity.generatedUris));
                return;
            }
            case 4: {
                // 12 bindings: the two metadata objects may become NULL, while itemList and
                // sentItems go through bindString directly.
                SenderSessionState entity = (SenderSessionState) value;
                statement.bindLong(1, entity.requestId);
                statement.bindString(2, entity.sessionId);
                statement.bindLong(3, entity.totalCount);
                statement.bindLong(4, (long) (entity.nonDestructiveEdit ? 1 : 0));
                statement.bindLong(5, (long) (entity.requestCustomControl ? 1 : 0));
                LoggerFactory converters = ((TransferStateDao) this.owner).pool;
                String json = LoggerFactory.objectToString(entity.receiverFSAMetadata);
                if (json == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, json);
                }
                String json2 = LoggerFactory.objectToString(entity.senderFSAMetadata);
                if (json2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, json2);
                }
                statement.bindLong(8, entity.itemIndex);
                statement.bindString(9, LoggerFactory.arrayToString(entity.itemList));
                statement.bindString(10, LoggerFactory.arrayToString(entity.sentItems));
                statement.bindLong(11, entity.resumeCount);
                statement.bindLong(12, (long) (entity.isPrivateShare ? 1 : 0));
                return;
            }
            default: {
                // Handles any kind other than 0 to 4: seven bindings, with the id last for the
                // nullif placeholder.
                SenderStreamingSessionState entity = (SenderStreamingSessionState) value;
                statement.bindLong(1, entity.requestId);
                statement.bindString(2, entity.sessionId);
                Object converters = ((Dispatcher) this.owner).runningAsyncCalls;
                String json = LoggerFactory.objectToString(entity.transferItem);
                if (json == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, json);
                }
                statement.bindLong(4, entity.sent);
                statement.bindLong(5, entity.lastProgress);
                statement.bindString(6, entity.status);
                // An id of 0 is stored as NULL by the query's nullif.
                statement.bindLong(7, entity.id);
                return;
            }
        }
    }
}
