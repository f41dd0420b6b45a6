// Stand-in for androidx.collection's SimpleArrayMap (named collection.SimpleMap in the app's build);
// it is the real SimpleArrayMap.
package collection;

import androidx.collection.SimpleArrayMap;

public class SimpleMap extends SimpleArrayMap<Object, Object> {
}
