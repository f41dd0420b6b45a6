/*
 * Holds the parent of the external storage directory, read once when the class loads.
 */
package app.connection;

import android.os.Environment;

public abstract class StoragePaths {
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getParent();
}
