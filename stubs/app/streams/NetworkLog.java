// Stand-in for the log tag of WorkManager's network-request constraint controller (renamed
// app.streams.NetworkLog in the app's build).
package app.streams;

import androidx.work.Logger;

public final class NetworkLog {
    public static final String tag = Logger.tagWithPrefix("NetworkRequestConstraintController");

    private NetworkLog() {
    }
}
