// Stand-in for SupportSQLiteStatement (renamed sql.SqlStatement in the app's build); wraps a real
// androidx.sqlite.db.SupportSQLiteStatement and hands every call on to it. It also serves the other
// renamed names of the same interface (sqlite.SqlStatement, app.sql.SqlStatement).
package sql;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class SqlStatement implements SupportSQLiteStatement, sqlite.SqlStatement, app.sql.SqlStatement {
    public final SupportSQLiteStatement statement;

    private SqlStatement(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    public static SqlStatement wrap(SupportSQLiteStatement statement) {
        return statement instanceof SqlStatement ? (SqlStatement) statement : new SqlStatement(statement);
    }

    public static SupportSQLiteStatement unwrap(SupportSQLiteStatement statement) {
        return statement instanceof SqlStatement ? ((SqlStatement) statement).statement : statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void close() throws java.io.IOException {
        statement.close();
    }
}
