// Stand-in for WorkManager's NetworkStateTracker helpers (renamed o0.h in the app's build): the tag
// and the reading of the active network's state.
package o0;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.Logger;

public final class h {
    public static final String a = Logger.tagWithPrefix("NetworkStateTracker");

    private h() {
    }

    /** getActiveNetworkState */
    public static m0.i_2 a(ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        boolean validated = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        boolean metered = connectivityManager.isActiveNetworkMetered();
        boolean notRoaming = info != null && !info.isRoaming();
        return new m0.i_2(connected, validated, metered, notRoaming);
    }
}
