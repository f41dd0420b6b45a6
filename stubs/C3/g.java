// Stand-in for Room's DatabaseConfiguration (renamed C3.g in the app's build); wraps the real
// androidx.room.DatabaseConfiguration that RoomDatabase.init hands to createOpenHelper.
package C3;

import android.content.Context;

import androidx.room.DatabaseConfiguration;

public final class g {
    public final DatabaseConfiguration configuration;
    /** context */
    public final Context f;
    /** name */
    public final String g_2;
    /** sqliteOpenHelperFactory */
    public final app.sqlite.c h;

    public g(DatabaseConfiguration configuration) {
        this.configuration = configuration;
        this.f = configuration.context;
        this.g_2 = configuration.name;
        this.h = new app.sqlite.c(configuration.sqliteOpenHelperFactory);
    }
}
