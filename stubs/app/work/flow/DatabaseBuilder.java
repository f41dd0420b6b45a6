// Stand-in for Room.databaseBuilder as WorkManager's set-up calls it (named
// app.work.flow.DatabaseBuilder in the app's build): the builder of a file-backed database.
package app.work.flow;

import android.content.Context;

import androidx.room.RoomDatabase;

public final class DatabaseBuilder {
    private DatabaseBuilder() {
    }

    public static DatabaseSpec create(Context context, Class<? extends RoomDatabase> databaseClass, String name) {
        return new DatabaseSpec(context, databaseClass, name);
    }
}
