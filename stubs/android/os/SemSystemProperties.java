// Stand-in for the device maker's system property access (android.os.SemSystemProperties); hands on
// to the platform's android.os.SystemProperties.
package android.os;

public final class SemSystemProperties {
    private SemSystemProperties() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
