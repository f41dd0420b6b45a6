// Stand-in for Room's SharedSQLiteStatement (renamed W.w_2 in the app's build); extends the real
// androidx.room.SharedSQLiteStatement through the other renamed names of the same class.
package W;

import androidx.room.RoomDatabase;

public abstract class w_2 extends app.work.flow.RoomStatement {
    public w_2(RoomDatabase database) {
        super(database);
    }

    /** acquire */
    public final b0.j_2 a() {
        return new b0.j_2(acquire().statement);
    }

    /** release */
    public final void d(b0.j_2 statement) {
        release(statement.statement);
    }
}
