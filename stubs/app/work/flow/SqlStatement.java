// Stand-in for Room's RoomSQLiteQuery (renamed app.work.flow.SqlStatement in the app's build); wraps a
// pooled real androidx.room.RoomSQLiteQuery, so RoomDatabase.query(...) takes it as a SupportSQLiteQuery.
package app.work.flow;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class SqlStatement implements SupportSQLiteQuery {
    private final RoomSQLiteQuery query;

    private SqlStatement(RoomSQLiteQuery query) {
        this.query = query;
    }

    /** The argument count comes first here, the SQL text second. */
    public static SqlStatement acquire(int argCount, String sql) {
        return new SqlStatement(RoomSQLiteQuery.acquire(sql, argCount));
    }

    /** Same as acquire. */
    public static SqlStatement create(int argCount, String sql) {
        return acquire(argCount, sql);
    }

    public final void bindLong(int index, long value) {
        query.bindLong(index, value);
    }

    public final void bindString(int index, String value) {
        query.bindString(index, value);
    }

    /** Returns the query to Room's pool. */
    public final void release() {
        query.release();
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }
}
