package net.protocol;

import enumlist.EnumEntries;

/**
 * Request methods of the HTTP, SSDP and GENA messages the stack reads and writes. HttpMessage
 * writes the method name into the request line for every method.
 */
public enum HttpMethod {
    GET("GET"),
    HEAD("HEAD"),
    POST("POST"),
    SUBSCRIBE("SUBSCRIBE"),
    UNSUBSCRIBE("UNSUBSCRIBE"),
    NOTIFY("NOTIFY"),
    M_SEARCH("M-SEARCH");

    /** All constants in declaration order, as a list. */
    public static final EnumEntries ENTRIES = new EnumEntries(values());
    public static final Companion Companion = new Companion();
    /** The same companion, under the name some callers use. */
    public static final Companion codec = Companion;

    /** The name as written in a request line. */
    public final String label;

    HttpMethod(String label) {
        this.label = label;
    }

    /** Kotlin's companion object of the enum; callers only touch it before a lookup. */
    public static final class Companion {
    }
}
