// Stand-in for WorkManager's CleanupCallback (renamed app.workruntime.CleanupCallback in the app's
// build): prunes finished work when the database opens; hands on to the real
// androidx.work.impl.CleanupCallback.
package app.workruntime;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Clock;

public final class CleanupCallback extends RoomDatabase.Callback {
    private final androidx.work.impl.CleanupCallback callback;

    public CleanupCallback(Clock clock) {
        this.callback = new androidx.work.impl.CleanupCallback(clock);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        callback.onOpen(db);
    }
}
