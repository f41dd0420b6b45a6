// Stand-in for Room's EntityInsertionAdapter (renamed persistence.InsertionAdapter in the app's
// build); extends the real androidx.room.EntityInsertionAdapter, which runs the insert.
package persistence;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import sql.SqlStatement;

public abstract class InsertionAdapter extends EntityInsertionAdapter<Object> {
    public InsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /** Binds one entity to the insert statement, in the renamed statement type. */
    public abstract void bind(SqlStatement statement, Object entity);

    @Override
    protected final void bind(SupportSQLiteStatement statement, Object entity) {
        bind(SqlStatement.wrap(statement), entity);
    }

    /** insert */
    public final void f(Object entity) {
        insert(entity);
    }

    /** insert */
    public final void _insert(Object entity) {
        insert(entity);
    }
}
