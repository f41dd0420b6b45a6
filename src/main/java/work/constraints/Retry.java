package work.constraints;

/**
 * A {@link WorkResult} that indicates that the work should be retried.
 */
public final class Retry extends WorkResult {

    /**
     * Default constructor.
     */
    public Retry() {
        super();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Retry holds no state, so any two instances are equal. The hash is the class name's hash
        // to stay consistent with this.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return Retry.class.getName().hashCode();
    }

    @Override
    public String toString() {
        return "Retry";
    }
}
