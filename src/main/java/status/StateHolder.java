package status;

/**
 * The run state of the file transfer control core: set to 1 once the core has been stopped and
 * its resources released.
 */
public abstract class StateHolder {
    public static volatile int state;

    public static void setState(int newState) {
        state = newState;
    }
}
