package net.jalvovia;

import java.util.Locale;

/**
 * The header fields HttpMessage keeps by key, with the name each is written under. Any other
 * header maps to OTHER and is kept among the message's custom headers.
 */
public enum HeaderName {
    ACCEPT("ACCEPT"),
    ACCEPT_LANGUAGE("ACCEPT-LANGUAGE"),
    ACCEPT_RANGES("ACCEPT-RANGES"),
    CALLBACK("CALLBACK"),
    CONNECTION("CONNECTION"),
    CONTENT_LANGUAGE("CONTENT-LANGUAGE"),
    CONTENT_LENGTH("CONTENT-LENGTH"),
    CONTENT_TYPE("CONTENT-TYPE"),
    DATE("DATE"),
    EXPECT("EXPECT"),
    FROM("FROM"),
    HOST("HOST"),
    LAST_MODIFIED("LAST-MODIFIED"),
    LOCATION("LOCATION"),
    MAN("MAN"),
    MX("MX"),
    NT("NT"),
    NTS("NTS"),
    SEQ("SEQ"),
    SERVER("SERVER"),
    SID("SID"),
    SOAPACTION("SOAPACTION"),
    ST("ST"),
    TIMEOUT("TIMEOUT"),
    TRANSFER_ENCODING("TRANSFER-ENCODING"),
    USER_AGENT("USER-AGENT"),
    USN("USN"),
    OTHER("");

    public static final Companion Companion = new Companion();

    /** The field name as written in a message; OTHER has none. */
    public final String label;

    HeaderName(String label) {
        this.label = label;
    }

    /**
     * The key for a field name, matched ignoring case ("Content-Length" gives CONTENT_LENGTH); a
     * null, empty or unknown name gives OTHER.
     */
    public static HeaderName fromName(String name) {
        if (name == null || name.length() == 0) {
            return OTHER;
        }
        String upperName = name.trim().toUpperCase(Locale.ROOT);
        for (HeaderName headerName : values()) {
            if (headerName != OTHER && headerName.label.equals(upperName)) {
                return headerName;
            }
        }
        return OTHER;
    }

    /** Kotlin's companion object of the enum; callers only touch it before a lookup. */
    public static final class Companion {
    }
}
