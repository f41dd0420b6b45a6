/*
 * Builds a lookup table once, at class load, sized to the TranscodingStatusType enum. The table
 * maps ordinals 0 through 6 to case numbers 1 through 7, so ordinal 2 maps to 3, and any further
 * slots stay 0.
 */
package app.fileshare.notify;

import com.samsung.android.dalvovex.api.TranscodingStatus;

/**
 * Maps TranscodingStatusType ordinals to switch case indices.
 */
public abstract class TranscodingStatusMapping {
    /**
     * Indexed by enum ordinal; a 0 entry means the constant has no mapped case.
     */
    public static final int[] $SwitchMap$com$samsung$android$dalvovex$api$TranscodingStatus$TranscodingStatusType;

    static {
        int[] mapping = new int[TranscodingStatus.TranscodingStatusType.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[6] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$samsung$android$dalvovex$api$TranscodingStatus$TranscodingStatusType = mapping;
    }
}
