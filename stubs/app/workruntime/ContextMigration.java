// Stand-in for WorkManager's migrations that need the Context, merged by R8 (renamed
// app.workruntime.ContextMigration in the app's build): (context, start, end) is RescheduleMigration,
// (context) is WorkMigration9To10; hands on to the real androidx.work.impl migration.
package app.workruntime;

import android.content.Context;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.impl.RescheduleMigration;
import androidx.work.impl.WorkMigration9To10;

public final class ContextMigration extends Migration {
    private final Migration migration;

    public ContextMigration(Context context, int startVersion, int endVersion) {
        super(startVersion, endVersion);
        this.migration = new RescheduleMigration(context, startVersion, endVersion);
    }

    public ContextMigration(Context context) {
        super(9, 10);
        this.migration = new WorkMigration9To10(context);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        migration.migrate(db);
    }
}
