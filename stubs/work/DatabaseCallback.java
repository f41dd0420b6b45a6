// Stand-in for SupportSQLiteOpenHelper.Callback (renamed work.DatabaseCallback in the app's build);
// extends the real androidx.sqlite.db.SupportSQLiteOpenHelper.Callback.
package work;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public abstract class DatabaseCallback extends SupportSQLiteOpenHelper.Callback {
    public DatabaseCallback(int version) {
        super(version);
    }
}
