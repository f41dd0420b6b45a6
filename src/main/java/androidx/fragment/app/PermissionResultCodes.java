package androidx.fragment.app;

/**
 * Result codes of the permission screen. The screen works with the result as a number from 1 to
 * 6 (NOT_SUPPORTED, ALL_GRANTED, NOT_HANDLING, GO_TO_SETTINGS, NEED_BACKGROUND_LOCATION,
 * NEED_START_RUNTIME_PERMISSION) and returns that number to the caller as its activity result
 * code, so the screen's own results are 2 to 5.
 */
public final class PermissionResultCodes {
    public static final int NOT_SUPPORTED = 1;
    public static final int ALL_GRANTED = 2;
    public static final int NOT_HANDLING = 3;
    public static final int GO_TO_SETTINGS = 4;
    public static final int NEED_BACKGROUND_LOCATION = 5;
    public static final int NEED_START_RUNTIME_PERMISSION = 6;

    private PermissionResultCodes() {
    }

    /** The activity result code for a result: the result's own number. */
    public static int toActivityResult(int result) {
        return result;
    }
}
