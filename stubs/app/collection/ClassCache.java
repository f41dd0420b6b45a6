// Stand-in for androidx.collection's ArrayMap as used by VersionedParcel's class and method caches
// (named app.collection.ClassCache in the app's build); it is the real androidx.collection.ArrayMap.
package app.collection;

import androidx.collection.ArrayMap;

public final class ClassCache extends ArrayMap<Object, Object> {
    public ClassCache() {
    }
}
