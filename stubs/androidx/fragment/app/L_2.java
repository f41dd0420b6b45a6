// Stand-in for an AndroidX Fragment class of the app's build (renamed L_2) that holds a list n of
// pending entries.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.Collection;

public final class L_2 {
    public final Collection n = new ArrayList();
}
