// Stand-in for Room's RoomDatabase (renamed W.q_2 in the app's build); extends the real
// androidx.room.RoomDatabase, so Room.databaseBuilder(...).build() opens the generated _Impl for real.
package W;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class q_2 extends RoomDatabase implements storage.LocalDatabase {

    // The generated database answers through the renamed members below; the real hooks call them.

    /** createInvalidationTracker */
    public abstract l_2 d();

    /** createOpenHelper */
    public abstract a0.d_2 e(C3.g configuration);

    /** getAutoMigrations */
    public abstract List f(LinkedHashMap specs);

    /** getRequiredAutoMigrationSpecs */
    public abstract Set h();

    /** getRequiredTypeConverters */
    public abstract Map i();

    @Override
    protected final InvalidationTracker createInvalidationTracker() {
        return d();
    }

    @Override
    protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return e(new C3.g(config));
    }

    @Override
    public final List getAutoMigrations(Map specs) {
        return f(new LinkedHashMap(specs));
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return h();
    }

    @Override
    protected final Map getRequiredTypeConverters() {
        return i();
    }

    /** Empties every table the invalidation tracker knows, in one transaction. */
    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            for (String table : ((l_2) getInvalidationTracker()).tables) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /** assertNotSuspendingTransaction */
    public final void b() {
        assertNotSuspendingTransaction();
    }

    /** beginTransaction */
    public final void c() {
        beginTransaction();
    }

    /** endTransaction */
    public final void j() {
        endTransaction();
    }

    /** setTransactionSuccessful */
    public final void n() {
        setTransactionSuccessful();
    }

    /** query */
    public final Cursor l(SupportSQLiteQuery query, CancellationSignal signal) {
        return query(query, signal);
    }

    // Used by the open-helper delegate (callback.OpenCallback), which cannot reach the protected
    // members of RoomDatabase from its own package.

    public final void dispatchCreate(SupportSQLiteDatabase db) {
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onCreate(db);
        }
    }

    public final void dispatchOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onOpen(db);
        }
    }

    public final void dispatchDestructiveMigration(SupportSQLiteDatabase db) {
        for (RoomDatabase.Callback callback : callbacks()) {
            callback.onDestructiveMigration(db);
        }
    }

    private List<? extends RoomDatabase.Callback> callbacks() {
        return mCallbacks != null ? mCallbacks : new ArrayList<RoomDatabase.Callback>();
    }
}
