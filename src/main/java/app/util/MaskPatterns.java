package app.util;

import regex.RegexPattern;

/**
 * The identifiers MaskUtils hides in log text: UUIDs, MAC addresses (group 3 is the last octet,
 * which stays visible), IPv4 and IPv6 addresses.
 */
public final class MaskPatterns {
    /** UUID, e.g. 123e4567-e89b-12d3-a456-426614174000. */
    public static final RegexPattern firstPattern = new RegexPattern("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    /** MAC address with ':' or '-' separators; group 3 is the last octet. */
    public static final RegexPattern secondPattern = new RegexPattern("(?<![0-9a-fA-F:])(([0-9a-fA-F]{2})[:-]){5}([0-9a-fA-F]{2})(?![0-9a-fA-F:])");
    /** Dotted IPv4 address. */
    public static final RegexPattern thirdPattern = new RegexPattern("(?<![0-9.])(?:(?:25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(?:25[0-5]|2[0-4]\\d|1?\\d?\\d)(?![0-9])");
    /** IPv6 address, full or compressed, with an optional %scope. */
    public static final RegexPattern fourthPattern = new RegexPattern("(?<![0-9a-fA-F:])(?:(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}"
            + "|(?:[0-9a-fA-F]{1,4}:){1,7}:(?![0-9a-fA-F])"
            + "|(?:[0-9a-fA-F]{1,4}:){1,6}:[0-9a-fA-F]{1,4}"
            + "|(?:[0-9a-fA-F]{1,4}:){1,5}(?::[0-9a-fA-F]{1,4}){1,2}"
            + "|(?:[0-9a-fA-F]{1,4}:){1,4}(?::[0-9a-fA-F]{1,4}){1,3}"
            + "|(?:[0-9a-fA-F]{1,4}:){1,3}(?::[0-9a-fA-F]{1,4}){1,4}"
            + "|(?:[0-9a-fA-F]{1,4}:){1,2}(?::[0-9a-fA-F]{1,4}){1,5}"
            + "|[0-9a-fA-F]{1,4}:(?::[0-9a-fA-F]{1,4}){1,6}"
            + "|::(?:[0-9a-fA-F]{1,4}:){0,6}[0-9a-fA-F]{1,4})(?:%[0-9a-zA-Z_.\\-]+)?(?![0-9a-fA-F:])");

    private MaskPatterns() {
    }
}
