// Stand-in for the log tag of WorkManager's StorageNotLowTracker (renamed app.constraints.StorageEvents in the app's build).
package app.constraints;

import androidx.work.Logger;

public final class StorageEvents {
    public static final String TAG = Logger.tagWithPrefix("StorageNotLowTracker");

    private StorageEvents() {
    }
}
