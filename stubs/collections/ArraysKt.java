// Stand-in for Kotlin's ArraysKt (named collections.ArraysKt in the app's build); hands on to
// kotlin.collections.ArraysKt.
package collections;

public final class ArraysKt {
    private ArraysKt() {
    }

    public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
        return kotlin.collections.ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }
}
