package device;

/**
 * Compares device ids that may be plain UDNs or unique keys of the form "udn+interface" (see
 * DeviceDescriptor.getUniqueKey), as FTCP keeps both kinds for one device.
 */
public abstract class DeviceIds {

    /** True when both name the same device: equal ids, or equal UDN parts, ignoring case. */
    public static boolean matches(String first, String second) {
        if (first.equalsIgnoreCase(second)) {
            return true;
        }
        return udnOf(first).equalsIgnoreCase(udnOf(second));
    }

    private static String udnOf(String id) {
        int plus = id.indexOf('+');
        return plus >= 0 ? id.substring(0, plus) : id;
    }
}
