// Stand-in for AndroidX Fragment's Fragment as the app's build kept it (renamed t_2): R is the view
// lifecycle owner, e the view's saved state waiting to be restored, t() a lifecycle hook its
// listeners call.
package androidx.fragment.app;

import android.os.Bundle;

public abstract class t_2 {
    public U R;
    public Bundle e;

    public abstract void t();
}
