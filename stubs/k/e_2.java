// Stand-in for AppCompat's SupportActionModeWrapper (renamed k.e_2 in the app's build); it is the
// real androidx.appcompat.view.SupportActionModeWrapper, with the wrapped mode also in b.
package k;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

public class e_2 extends SupportActionModeWrapper {
    /** the wrapped AppCompat action mode */
    public final a_2 b;

    public e_2(Context context, a_2 mode) {
        super(context, mode);
        this.b = mode;
    }
}
