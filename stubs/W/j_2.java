// Stand-in for Room's RoomDatabase.Builder (renamed W.j_2 in the app's build); hands on to the real
// androidx.room.Room.databaseBuilder, which instantiates the generated <Db>_Impl.
package W;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public final class j_2<T extends RoomDatabase> {
    private final RoomDatabase.Builder<T> builder;

    private j_2(RoomDatabase.Builder<T> builder) {
        this.builder = builder;
    }

    /** Room.databaseBuilder */
    public static <T extends RoomDatabase> j_2<T> a(Context context, Class<T> databaseClass, String name) {
        return new j_2<>(Room.databaseBuilder(context, databaseClass, name));
    }

    /** build */
    public final T b() {
        return builder.build();
    }
}
