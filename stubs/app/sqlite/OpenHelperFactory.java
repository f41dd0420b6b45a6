// Stand-in for a lambda group of SupportSQLiteOpenHelper.Factory (renamed app.sqlite.OpenHelperFactory
// in the app's build). Kind 2 is WorkManager's: its database file goes to the no-backup directory and
// may lose data on recovery; hands on to the real androidx.sqlite FrameworkSQLiteOpenHelperFactory.
package app.sqlite;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class OpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    public final int kind;
    public final Context context;

    public OpenHelperFactory(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper.Configuration workConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(configuration.name)
                .callback(configuration.callback)
                .noBackupDirectory(true)
                .allowDataLossOnRecovery(true)
                .build();
        return new FrameworkSQLiteOpenHelperFactory().create(workConfiguration);
    }
}
