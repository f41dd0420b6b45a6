// Stand-in for WorkManager's generated WorkSpecDao_Impl (renamed workmodel.WorkSpecDao in the app's
// build); holds the real WorkManager database its queries run on.
package workmodel;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;

public final class WorkSpecDao {
    public final RoomDatabase db;
    /** setCancelledState: binds the work spec id at 1. */
    public final SharedSQLiteStatement stateStatement;

    public WorkSpecDao(RoomDatabase db) {
        this.db = db;
        this.stateStatement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "UPDATE workspec SET stop_reason = CASE WHEN state=1 THEN 1 ELSE -256 END, state=5 WHERE id=?";
            }
        };
    }

    /**
     * The work spec's state as the app's build keeps WorkInfo.State: ordinal + 1 (ENQUEUED 1 ...
     * SUCCEEDED 3, FAILED 4, ...), 0 when there is no such spec; read by the real WorkSpecDao.
     */
    public int getState(String id) {
        WorkInfo.State state = ((WorkDatabase) db).workSpecDao().getState(id);
        return state == null ? 0 : state.ordinal() + 1;
    }
}
