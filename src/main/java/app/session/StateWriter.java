package app.session;

import androidx.room.RoomDatabase;
import androidx.work.impl.model.WorkTag;

import persistence.InsertionAdapter;
import sql.SqlStatement;

/**
 * Insert adapter for the small entities: kind 0 writes a RequestScanState into CacheHelperState of
 * transfer_state.db (one saved scan position per request, a new one replaces it), kind 7 a WorkTag
 * into WorkManager's database.
 */
public final class StateWriter extends InsertionAdapter {
    public final int kind;

    public StateWriter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        if (kind == 7) {
            return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
        }
        return "INSERT OR REPLACE INTO `CacheHelperState` (`requestId`,`scanIndex`) VALUES (?,?)";
    }

    @Override
    public void bind(SqlStatement statement, Object value) {
        if (kind == 7) {
            WorkTag tag = (WorkTag) value;
            statement.bindString(1, tag.getTag());
            statement.bindString(2, tag.getWorkSpecId());
            return;
        }
        RequestScanState state = (RequestScanState) value;
        statement.bindLong(1, state.requestId);
        statement.bindLong(2, state.scanIndex);
    }
}
