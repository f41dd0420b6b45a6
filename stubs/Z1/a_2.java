// Stand-in for a static helper class that R8 merged in the app's build (Z1.a_2): B is RxJava 3's
// RxJavaPlugins.onError, r is Room's CursorUtil.getColumnIndexOrThrow; both hand on to the real
// libraries.
package Z1;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class a_2 {
    private a_2() {
    }

    public static void B(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    public static int r(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
