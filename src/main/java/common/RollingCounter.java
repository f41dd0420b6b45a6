package common;

/**
 * A counter the owner steps by hand and wraps back to the start when it reaches max. The values
 * are kept as Numbers because the owner may hold Integer or Long values in it.
 */
public final class RollingCounter {
    public final Number start;
    public Number current;
    public Number max;

    public RollingCounter(Number start) {
        this.start = start;
        this.current = start;
        this.max = Long.MAX_VALUE;
    }

    @Override
    public final String toString() {
        return "RollingCounter(current=" + this.current + ", max=" + this.max + ")";
    }
}
