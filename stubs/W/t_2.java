// Stand-in for Room's RoomSQLiteQuery (renamed W.t_2 in the app's build); wraps a pooled real
// androidx.room.RoomSQLiteQuery, so RoomDatabase.query(...) takes it as a SupportSQLiteQuery.
package W;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class t_2 implements SupportSQLiteQuery {
    private final RoomSQLiteQuery query;

    private t_2(RoomSQLiteQuery query) {
        this.query = query;
    }

    /** acquire: the argument count comes first here, the SQL text second. */
    public static t_2 e(int argCount, String sql) {
        return new t_2(RoomSQLiteQuery.acquire(sql, argCount));
    }

    /** bindString */
    public final void f(int index, String value) {
        query.bindString(index, value);
    }

    /** bindLong */
    public final void h(int index, long value) {
        query.bindLong(index, value);
    }

    /** release: returns the query to Room's pool */
    public final void i() {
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
