// Stand-in for SupportSQLiteDatabase (renamed sqlite.SqlDatabase in the app's build); the real
// androidx.sqlite.db.SupportSQLiteDatabase interface with all its members.
package sqlite;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface SqlDatabase extends SupportSQLiteDatabase {
}
