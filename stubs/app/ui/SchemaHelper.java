// Stand-in for a prepared statement of WorkManager's WorkTagDao_Impl (renamed SchemaHelper in the
// app's build); a Room SharedSQLiteStatement whose SQL the kind picks. Kind 1 deletes the tags of
// one work spec.
package app.ui;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SchemaHelper extends SharedSQLiteStatement {
    public final int kind;

    public SchemaHelper(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM worktag WHERE work_spec_id=?";
    }
}
