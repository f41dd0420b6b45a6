// Stand-in for the framework SQLite open helper (renamed database.OpenHelper in the app's build);
// hands on to the real androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory.
package database;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.sqlite.SupportDatabase;

import work.DatabaseCallback;

public final class OpenHelper implements SupportDatabase {
    private final SupportSQLiteOpenHelper helper;

    public OpenHelper(Context context, String name, DatabaseCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.helper = new FrameworkSQLiteOpenHelperFactory().create(new SupportSQLiteOpenHelper.Configuration(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery));
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SqlDatabase getWritableDb() {
        return new SqlDatabase(helper.getWritableDatabase());
    }

    @Override
    public void close() {
        helper.close();
    }
}
