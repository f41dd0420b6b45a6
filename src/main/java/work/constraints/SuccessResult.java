/*
 * Success result whose output data is always ConnectionChannel.b. Equality requires the exact
 * SuccessResult class and compares only the output data.
 */
package work.constraints;

public final class SuccessResult extends BadgeCounter {

    public final ConnectionChannel outputData;

    public SuccessResult() {
        super();
        this.outputData = ConnectionChannel.b;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        SuccessResult other = (SuccessResult) object;
        return outputData.equals(other.outputData);
    }

    @Override
    public final int hashCode() {
        // Multiplies the class-name hash by 31 and adds the output data hash, which matches equals
        // comparing both class and outputData.
        return (SuccessResult.class.getName().hashCode() * 31) + outputData.hashCode();
    }

    public final String toString() {
        return "Success {mOutputData=" + this.outputData + "}";
    }
}
