// Stand-in for SupportSQLiteDatabase (renamed database.SqlDatabase in the app's build); holds the real
// androidx.sqlite.db.SupportSQLiteDatabase opened by database.OpenHelper.
package database;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class SqlDatabase {
    public final SupportSQLiteDatabase database;

    public SqlDatabase(SupportSQLiteDatabase database) {
        this.database = database;
    }
}
