/*
 * Holds one Cursor in a public field, read and written directly.
 */
package dynamite.loader;

import android.database.Cursor;

public final class CursorHolder {
    public Cursor cursor;
}
