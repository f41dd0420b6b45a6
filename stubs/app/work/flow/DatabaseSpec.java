// Stand-in for Room's RoomDatabase.Builder as WorkManager's set-up fills it in (named
// app.work.flow.DatabaseSpec in the app's build); build() hands everything on to the real
// androidx.room builder. A null name makes an in-memory database.
package app.work.flow;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class DatabaseSpec {
    public final Context context;
    public final Class<? extends RoomDatabase> databaseClass;
    public final String name;
    public boolean mainThreadAllowed;
    public SupportSQLiteOpenHelper.Factory helperFactory;
    public Executor queryExecutor;
    public final List<RoomDatabase.Callback> callbacks = new ArrayList<>();
    public final List<Migration> migrations = new ArrayList<>();
    public boolean migrationRequired = true;
    public boolean destructiveFallback;

    public DatabaseSpec(Context context, Class<? extends RoomDatabase> databaseClass, String name) {
        this.context = context;
        this.databaseClass = databaseClass;
        this.name = name;
    }

    public final DatabaseSpec addMigration(Migration migration) {
        this.migrations.add(migration);
        return this;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final RoomDatabase build() {
        RoomDatabase.Builder builder = this.name == null
                ? Room.inMemoryDatabaseBuilder(this.context, (Class) this.databaseClass)
                : Room.databaseBuilder(this.context, (Class) this.databaseClass, this.name);
        if (this.mainThreadAllowed) {
            builder.allowMainThreadQueries();
        }
        if (this.helperFactory != null) {
            builder.openHelperFactory(this.helperFactory);
        }
        if (this.queryExecutor != null) {
            builder.setQueryExecutor(this.queryExecutor);
        }
        for (RoomDatabase.Callback callback : this.callbacks) {
            builder.addCallback(callback);
        }
        builder.addMigrations(this.migrations.toArray(new Migration[0]));
        if (this.destructiveFallback) {
            builder.fallbackToDestructiveMigration();
        }
        return builder.build();
    }
}
