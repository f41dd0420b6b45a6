/*
 * Builds a lookup table once, at class load, that ReceiverActionFactory uses to pick its
 * START_RECEIVING branch from a ConnectionType ordinal.
 */
package app.dalvovex.receiver;

import com.samsung.android.dalvovex.api.ConnectionType;

public abstract class ConnectionTypeOrdinalMap {
    // Maps a ConnectionType ordinal to the branch taken when a transfer is started.
    public static final int[] $SwitchMap$com$samsung$android$dalvovex$api$ConnectionType;

    static {
        // Ordinals 1, 3, 0 and 2 map to branches 1 to 4 in that order. Any other ordinal keeps
        // Java's default 0, which no branch handles.
        int[] map = new int[ConnectionType.values().length];
        try {
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[3] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[0] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[2] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$samsung$android$dalvovex$api$ConnectionType = map;
    }
}
