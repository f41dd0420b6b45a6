// Stand-in for Kotlin's read-only AbstractList base (renamed X2.e_2 in the app's build); the size is
// the subclass's a().
package X2;

import java.util.AbstractList;

public abstract class e_2 extends AbstractList<Object> {
    /** size */
    public abstract int a();

    @Override
    public final int size() {
        return a();
    }
}
