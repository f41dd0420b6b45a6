// Stand-in for Google Play services' Preconditions (renamed common.Preconditions in the app's
// build); hands on to java.util.Objects.
package common;

import java.util.Objects;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, Object message) {
        return Objects.requireNonNull(reference, String.valueOf(message));
    }
}
