// Stand-in for Room's RoomDatabase (renamed storage.LocalDatabase in the app's build); W.q_2, which
// extends the real androidx.room.RoomDatabase, implements it with the real methods.
package storage;

public interface LocalDatabase {
    void assertNotMainThread();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
