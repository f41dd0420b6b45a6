// Stand-in for Room's SharedSQLiteStatement (renamed storage.SharedStatement in the app's build);
// extends the real androidx.room.SharedSQLiteStatement and hands out its statement wrapped in the
// renamed statement type the callers declare.
package storage;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import sql.SqlStatement;

public abstract class SharedStatement extends SharedSQLiteStatement {
    public SharedStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public SqlStatement acquire() {
        return SqlStatement.wrap(super.acquire());
    }

    @Override
    public void release(SupportSQLiteStatement statement) {
        // The real statement goes back, so the shared one is recognised and unlocked.
        super.release(SqlStatement.unwrap(statement));
    }
}
