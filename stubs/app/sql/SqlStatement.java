// Stand-in for SupportSQLiteStatement (renamed app.sql.SqlStatement in the app's build); the real
// androidx.sqlite.db.SupportSQLiteStatement, implemented by the wrapper sql.SqlStatement.
package app.sql;

import androidx.sqlite.db.SupportSQLiteStatement;

public interface SqlStatement extends SupportSQLiteStatement {
}
