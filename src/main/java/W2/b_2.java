/*
 * An unchecked Error for operations that have no implementation, with a default message when none
 * is given.
 */
package W2;

public final class b_2 extends Error {
    public b_2() {
        super("An operation is not implemented.");
    }

    public b_2(String message) {
        super(message);
    }

    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
