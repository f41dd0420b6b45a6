// Stand-in for Kotlin's Iterable helpers (renamed X2.m_2 in the app's build); hands on to
// kotlin.collections.CollectionsKt.
package X2;

public final class m_2 {
    private m_2() {
    }

    /** collectionSizeOrDefault(iterable, 10): the size of a Collection, else 10. */
    public static int Z(Iterable iterable) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
