// Stand-in for SupportSQLiteStatement (renamed sqlite.SqlStatement in the app's build); the real
// androidx.sqlite.db.SupportSQLiteStatement, implemented by the wrapper sql.SqlStatement.
package sqlite;

import androidx.sqlite.db.SupportSQLiteStatement;

public interface SqlStatement extends SupportSQLiteStatement {
}
