// Stand-in for androidx.collection's SimpleArrayMap (renamed p.k_2 in the app's build); it is the
// real SimpleArrayMap.
package p;

import androidx.collection.SimpleArrayMap;

public class k_2 extends SimpleArrayMap<Object, Object> {
    public k_2(int capacity) {
        super(capacity);
    }
}
