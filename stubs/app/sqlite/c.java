// Stand-in for SupportSQLiteOpenHelper.Factory (renamed app.sqlite.c in the app's build); hands on to
// the real factory from Room's DatabaseConfiguration (FrameworkSQLiteOpenHelperFactory by default).
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class c {
    private final SupportSQLiteOpenHelper.Factory factory;

    public c(SupportSQLiteOpenHelper.Factory factory) {
        this.factory = factory;
    }

    /** create */
    public final a0.d_2 b(a0.b_2 configuration) {
        return new a0.d_2(factory.create(configuration.configuration));
    }
}
