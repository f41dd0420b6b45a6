// Stand-in for two small library helpers that the app's build merged under X2.w_2: androidx.core's
// ContextCompat.checkSelfPermission (e) and WorkManager's WorkSpec.generationalId (g). e hands on to
// androidx.core.content.ContextCompat.
package X2;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class w_2 {
    private w_2() {
    }

    /** checkSelfPermission: PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int e(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * generationalId: the spec's id with its generation. The WorkSpec stand-in (q0.m_2) keeps no
     * generation because the app never updates enqueued work, so every spec is at generation 0.
     */
    public static q0.h g(q0.m_2 spec) {
        return new q0.h(spec.id, 0);
    }
}
