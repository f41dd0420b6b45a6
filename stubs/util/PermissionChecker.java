// Stand-in for androidx.tracing's trace label helper (merged into util.PermissionChecker in the app's build).
package util;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    /** android.os.Trace refuses labels longer than 127 characters, so longer ones are cut. */
    public static String traceSectionLabel(String label) {
        return label.length() <= 127 ? label : label.substring(0, 127);
    }
}
