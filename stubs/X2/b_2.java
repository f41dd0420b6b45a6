// Stand-in for Kotlin's ArrayAsCollection (renamed X2.b_2 in the app's build): a read-only list
// view over an array; hands on to kotlin.collections.ArraysKt.asList.
package X2;

import java.util.AbstractList;
import java.util.List;

public final class b_2 extends AbstractList<Object> {
    public final Object[] values;
    private final List<Object> view;

    public b_2(Object[] values) {
        this.values = values;
        this.view = kotlin.collections.ArraysKt.asList(values);
    }

    @Override
    public Object get(int index) {
        return view.get(index);
    }

    @Override
    public int size() {
        return view.size();
    }
}
