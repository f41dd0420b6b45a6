// Stand-in for Kotlin's collectionSizeOrDefault (named collections.CollectionMapper in the app's
// build); hands on to kotlin.collections.CollectionsKt.
package collections;

public final class CollectionMapper {
    private CollectionMapper() {
    }

    /** The size of a Collection, else 10 (a capacity hint only). */
    public static int sizeOrDefault(Iterable iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
