// Stand-in for Kotlin's ListBuilder behind buildList (named builders.GrowableList in the app's
// build): a growable list whose size is also read as getSize().
package builders;

import java.util.ArrayList;

public final class GrowableList extends ArrayList<Object> {
    public GrowableList(int initialCapacity) {
        super(initialCapacity);
    }

    public final int getSize() {
        return size();
    }
}
