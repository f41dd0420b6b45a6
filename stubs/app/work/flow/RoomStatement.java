// Stand-in for Room's SharedSQLiteStatement (renamed app.work.flow.RoomStatement in the app's build);
// the same real androidx.room.SharedSQLiteStatement as storage.SharedStatement.
package app.work.flow;

import androidx.room.RoomDatabase;

public abstract class RoomStatement extends storage.SharedStatement {
    public RoomStatement(RoomDatabase database) {
        super(database);
    }
}
