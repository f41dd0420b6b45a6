// Stand-in for Room's InvalidationTracker (renamed W.l_2 in the app's build); extends the real
// androidx.room.InvalidationTracker and keeps the table names for clearAllTables.
package W;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Map;

public class l_2 extends InvalidationTracker {
    public final String[] tables;

    @SuppressWarnings("unchecked")
    public l_2(RoomDatabase database, Map shadowTablesMap, Map viewTables, String... tableNames) {
        super(database, shadowTablesMap, viewTables, tableNames);
        this.tables = tableNames;
    }
}
