// Stand-in for the R8 helper of the app's build that works on enum values kept as numbers (renamed
// V in package androidx.fragment.app): a value is its enum's ordinal plus one, 0 being no value.
package androidx.fragment.app;

public final class V {
    private V() {
    }

    /** The ordinal of a numbered enum value; no value (0) throws NullPointerException. */
    public static int e(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /** Whether two numbered enum values are the same. */
    public static boolean b(int value, int other) {
        return value == other;
    }
}
