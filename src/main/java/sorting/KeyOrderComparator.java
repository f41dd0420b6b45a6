package sorting;

import java.util.Comparator;

/**
 * Comparators of the app's sorted maps, kind says which. Kind 1 orders keys by their natural order
 * (PerformanceLogger's summary prints its labels alphabetically).
 */
public final class KeyOrderComparator implements Comparator<Object> {
    public final int kind;

    public KeyOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 1:
                return ((Comparable<Object>) first).compareTo(second);
            default:
                throw new IllegalStateException("no comparator of kind " + this.kind);
        }
    }
}
