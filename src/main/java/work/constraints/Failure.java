/*
 * A failed work result carrying output data, which the no-argument constructor always sets to
 * WorkData.EMPTY.
 */
package work.constraints;

/**
 * A {@link WorkResult} that indicates failure and holds the output data.
 */
public final class Failure extends WorkResult {

    public final WorkData outputData;

    public Failure() {
        super();
        this.outputData = WorkData.EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Failure failure = (Failure) o;
        return outputData.equals(failure.outputData);
    }

    @Override
    public int hashCode() {
        // Seeding with the class name hash and folding in outputData by 31 keeps hashCode
        // consistent with equals, which compares only outputData.
        int result = Failure.class.getName().hashCode();
        result = 31 * result + outputData.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Failure {"
                + "mOutputData=" + outputData
                + '}';
    }
}
