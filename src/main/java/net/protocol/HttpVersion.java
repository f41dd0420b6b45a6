package net.protocol;

/**
 * HTTP protocol versions; the constant name is built from the digits ("HTTP_1_1") and toString
 * gives the token written in start lines ("HTTP/1.1").
 */
public enum HttpVersion {
    HTTP_1_0("HTTP/1.0"),
    HTTP_1_1("HTTP/1.1");

    public static final Companion Companion = new Companion();

    public final String label;

    HttpVersion(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    /** Kotlin's companion object of the enum; callers only touch it before a lookup. */
    public static final class Companion {
    }
}
