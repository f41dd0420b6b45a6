// Stand-in for WorkManager's Data (renamed work.constraints.ConnectionChannel in the app's build);
// wraps the real androidx.work.Data.
package work.constraints;

import androidx.work.Data;

public final class ConnectionChannel {
    /** Data.EMPTY */
    public static final ConnectionChannel b = new ConnectionChannel(Data.EMPTY);
    public final Data data;

    public ConnectionChannel(Data data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionChannel && data.equals(((ConnectionChannel) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
