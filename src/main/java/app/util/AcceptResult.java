package app.util;

/**
 * The receiving user's answer to an incoming share, as reported by the companion app: code is the
 * value of its accept_result column or extra.
 */
public enum AcceptResult {
    NONE(0),
    ACCEPT(1),
    DECLINE(2),
    TIME_OUT(3);

    public final int code;

    AcceptResult(int code) {
        this.code = code;
    }

    /** Unknown codes, including the -1 of a missing extra, give NONE. */
    public static AcceptResult fromCode(int code) {
        for (AcceptResult result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return NONE;
    }
}
