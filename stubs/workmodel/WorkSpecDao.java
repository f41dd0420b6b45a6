// Stand-in for WorkManager's generated WorkSpecDao_Impl (renamed workmodel.WorkSpecDao in the app's
// build); holds the real WorkManager database its queries run on.
package workmodel;

import androidx.room.RoomDatabase;

public final class WorkSpecDao {
    public final RoomDatabase db;

    public WorkSpecDao(RoomDatabase db) {
        this.db = db;
    }
}
