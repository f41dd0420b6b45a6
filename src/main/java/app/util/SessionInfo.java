package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Transport choice of an internet transfer. RcfManager maps the ordinal to the relay usage
 * option: DEFAULT is P2P with FT fallback, the others name their option.
 */
public enum SessionInfo {
    DEFAULT,
    P2P_ONLY,
    FT_ONLY,
    WIFI_P2P_CELLULAR_FT,
    WIFI_FT_CELLULAR_P2P;

    /** All entries in declaration order. */
    public static final List<SessionInfo> all = Collections.unmodifiableList(Arrays.asList(values()));
}
