// Stand-in for WorkManager's NetworkStateTracker (renamed o0.g in the app's build): keeps the last
// network state reported by its network callback.
package o0;

import android.content.Context;
import android.net.ConnectivityManager;

public final class g {
    /** connectivityManager */
    public final ConnectivityManager f;
    public volatile m0.i_2 state;

    public g(Context context) {
        this.f = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.state = h.a(f);
    }

    /** setState */
    public final void b(m0.i_2 newState) {
        this.state = newState;
    }
}
