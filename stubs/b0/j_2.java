// Stand-in for SupportSQLiteStatement (renamed b0.j_2 in the app's build); hands on to the real
// androidx.sqlite.db.SupportSQLiteStatement acquired from a shared statement (see W.w_2).
package b0;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class j_2 {
    public final SupportSQLiteStatement statement;

    public j_2(SupportSQLiteStatement statement) {
        this.statement = statement;
    }

    /** executeUpdateDelete */
    public final int a() {
        return statement.executeUpdateDelete();
    }

    /** bindLong */
    public final void h(int index, long value) {
        statement.bindLong(index, value);
    }
}
