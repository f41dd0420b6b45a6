// Stand-in for the profile installer's ProfileVersion and ProfileInstaller (renamed
// app.startup.ConnectionChannel in the app's build); process hands on to the real
// androidx.profileinstaller.ProfileInstaller.
package app.startup;

import android.content.Context;
import android.util.Log;

import androidx.profileinstaller.ProfileInstaller;

import codec.AcceptResultCodec;

import java.util.concurrent.Executor;

public final class ConnectionChannel {
    /** ART profile version written from API 31 on ("015"). */
    public static final byte[] BYTES_API_31 = {'0', '1', '5', 0};
    /** ART profile version written on API 29 and 30 ("010"). */
    public static final byte[] BYTES_API_29 = {'0', '1', '0', 0};
    /**
     * The diagnostics codec of the app's build. The real ProfileInstaller reports through its own
     * callback (see process), so nothing is kept here.
     */
    public static AcceptResultCodec defaultCodec;

    private ConnectionChannel() {
    }

    /** writeProfile: installs the app's baseline profile; results are logged. */
    public static void process(Context context, Executor executor, AcceptResultCodec codec, boolean forceWrite) {
        ProfileInstaller.writeProfile(context, executor, new ProfileInstaller.DiagnosticsCallback() {
            @Override
            public void onDiagnosticReceived(int code, Object data) {
                Log.d("ProfileInstaller", "diagnostic " + code);
            }

            @Override
            public void onResultReceived(int code, Object data) {
                Log.d("ProfileInstaller", "result " + code);
            }
        });
    }
}
